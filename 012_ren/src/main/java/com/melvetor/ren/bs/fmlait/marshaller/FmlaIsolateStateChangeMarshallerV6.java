/*
 * Turns an isolate's current state into a v6 info-data XML message with one worklist.
 * createStatusInfoMessage builds the message tree: the isolate's state code, one worklist item
 * identifying the isolate, a disposable entry per assay card, and McFarland range and value
 * parameters only when the McFarland flag is on. marshal then passes that tree to the XML helper
 * from the base class. The McFarland flag is instance state that must be set before marshal is
 * called; the factory in this package sets it on its shared instance at every lookup.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.DateUtil;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.TypedPropertiesXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.TypedPropertyXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableUsageXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableUsagesXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TracabilityResultXT;
import com.melvetor.fmlait.connectivity.message.v6.FmlaitAnyAnyInfoDataXT;
import com.melvetor.fmlait.connectivity.message.v6.info.InfoWorklistItemXT;
import com.melvetor.fmlait.connectivity.message.v6.info.InfoWorklistItemsXT;
import com.melvetor.fmlait.connectivity.message.v6.info.InfoWorklistXT;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * it/data/infoData/info
 *
 */
public class FmlaIsolateStateChangeMarshallerV6 extends AbstractFmlaMarshaller<Isolate> {

	/**
	 * Used only to warn when an assay's barcode cannot be parsed into lot and expiry data.
	 */
	private static final CommonLogger LOGGER = new CommonLogger(FmlaIsolateStateChangeMarshallerV6.class);

	/**
	 * Flag name attached to the worklist item when the isolate is marked duplicate.
	 */
	public static final String DUPLICATE_ISOLATE_NUMBER = "duplicateIsolateNumber";
	/**
	 * Keys of the typed parameters written in the McFarland block, in the order high, low, then
	 * value.
	 */
	public static final String MCFARLAND_RANGE_HI_KEY = "MCFARLAND_RANGE_HI";
	public static final String MCFARLAND_RANGE_LO_KEY = "MCFARLAND_RANGE_LO";
	public static final String MCFARLAND_VALUE_KEY = "MCFARLAND_VALUE";

	/**
	 * False by default, so a fresh instance leaves McFarland parameters out until the setter is
	 * called.
	 */
	private boolean mcFarlandEnabled;
	/**
	 * Allows to set a McFarland enabled status
	 * @param mcFarlandEnabled a mcFarland enabled status
	 */
	public void setMcFarlandEnabled(boolean mcFarlandEnabled) {
		this.mcFarlandEnabled = mcFarlandEnabled;
	}

	@Override
	public String marshal(Isolate isolate) throws JAXBException {
		// Builds the whole message tree first; any JAXBException from the helper propagates to the
		// caller.
		return getXmlHelper().marshal(createStatusInfoMessage(isolate));
	}

	@Override
	public String getMessageType() {
		return "fmlait_any_any_InfoData";
	}

	@Override
	public String getMessageVersion() {
		return "v6";
	}

	/**
	 * Create the status info message
	 * @param isolate the isolate
	 * @return the info message (it's a statusInfoMessage)
	 */
	protected FmlaitAnyAnyInfoDataXT createStatusInfoMessage(Isolate isolate) {

		FmlaitAnyAnyInfoDataXT statusInfoMsg = new FmlaitAnyAnyInfoDataXT();

		// create worklist
		InfoWorklistXT infoWorklist = new InfoWorklistXT();

		// create empty worklist items
		InfoWorklistItemsXT infoWorklistItems = new InfoWorklistItemsXT();
		infoWorklist.setWorklistItems(infoWorklistItems);

		// add status
		infoWorklist.setStatus(isolate.getState().getCode());

		List<InfoWorklistItemXT> infoWorklistItem = infoWorklistItems.getWorklistItem();
		InfoWorklistItemXT isolateState = createIsolateStatusInfoWorklistItemXT(isolate);
		// The worklist holds exactly one item, describing the isolate itself.
		infoWorklistItem.add(isolateState);

		// getAssays must not return null, since isEmpty is called on it directly; an empty list
		// leaves the traceability result out of the message entirely.
		List<Assay> assays = isolate.getAssays();
		if (!assays.isEmpty()) {
			// create empty tracabilityRsult
			TracabilityResultXT tracabilityResult = new TracabilityResultXT();
			infoWorklist.setTracabilityResult(tracabilityResult);

			// create empty disposableUsage
			DisposableUsagesXT disposableUsagesXT = new DisposableUsagesXT();
			tracabilityResult.setDisposables(disposableUsagesXT);
			List<DisposableUsageXT> disposableUsages = disposableUsagesXT.getDisposableUsage();
			// One disposable usage per assay, in the order the isolate lists them; for example,
			// one ID card and one AST card give two entries.
			for (Assay assay : assays) {
				DisposableUsageXT disposableUsage = new DisposableUsageXT();
				DisposableXT disposable = createDisposableXT(assay);
				disposableUsage.setDisposable(disposable);
				disposableUsages.add(disposableUsage);
			}
		}

		// When disabled, no parameters element is set at all. When enabled, getMcFarlandRange and
		// both its bounds must be non-null, because toString is called on them without checks.
		if (mcFarlandEnabled) {
			TypedPropertiesXT parameters = new TypedPropertiesXT();
			infoWorklist.setParameters(parameters);

			List<TypedPropertyXT> typedPropertyList = parameters.getTypedProperty();

			McFarlandRange mcFarlandRange = isolate.getMcFarlandRange();
			TypedPropertyXT rangeHi = new TypedPropertyXT();
			rangeHi.setKey(MCFARLAND_RANGE_HI_KEY);
			rangeHi.setDecimalValue(mcFarlandRange.getMaxValue().toString());
			typedPropertyList.add(rangeHi);

			TypedPropertyXT rangeLo = new TypedPropertyXT();
			rangeLo.setKey(MCFARLAND_RANGE_LO_KEY);
			rangeLo.setDecimalValue(mcFarlandRange.getMinValue().toString());
			typedPropertyList.add(rangeLo);

			Float mcFarlandValue = isolate.getMcFarlandValue();
			// The measured value is optional: with a null value only the two range parameters are
			// written, while a value of 0.5 is written as the decimal string "0.5".
			if (mcFarlandValue != null) {
				TypedPropertyXT value = new TypedPropertyXT();
				value.setKey(MCFARLAND_VALUE_KEY);
				value.setDecimalValue(mcFarlandValue.toString());
				typedPropertyList.add(value);
			}
		}

		statusInfoMsg.setWorklist(infoWorklist);
		return statusInfoMsg;
	}

	/**
	 * Builds the single worklist item from the lab id as specimen id, the isolate number, and the
	 * isolate id turned into a string as the relative test.
	 */
	private InfoWorklistItemXT createIsolateStatusInfoWorklistItemXT(Isolate isolate) {
		InfoWorklistItemXT infoWorklistItem = new InfoWorklistItemXT();
		// specimenID
		infoWorklistItem.setSpecimenID(isolate.getLabId());
		// isolateNumber
		infoWorklistItem.setIsolateNumber(isolate.getIsolateNum());
		// relative test: the isolate id
		infoWorklistItem.setRelativeTest(String.valueOf(isolate.getId()));
		// duplicate flag
		if (isolate.isDuplicate()) {
			// Only the name is set on the flag; its code is left unset.
			CodeNameXT codeNameXT = new CodeNameXT();
			codeNameXT.setName(DUPLICATE_ISOLATE_NUMBER);
			infoWorklistItem.getFlags().add(codeNameXT);
		}
		return infoWorklistItem;
	}

	/**
	 * Builds one disposable from an assay: the raw barcode as identifier, card type and card name
	 * as code-name pairs, and lot and expiry parsed from the barcode.
	 */
	private DisposableXT createDisposableXT(Assay assay) {
		DisposableXT disposable = new DisposableXT();
		disposable.setDisposableIdentifier(assay.getBarCode());
		// Any assay that is not an IDAssay is reported with the AST type name.
		String disposableTypeCode = assay instanceof IDAssay ? CardTypeEnum.ID.getLisName() : CardTypeEnum.AST.getLisName();
		// Both arguments of the code-name pair receive the same string, as they do for the
		// reference below.
		disposable.setDisposableType(createCodeName(disposableTypeCode, disposableTypeCode));
		disposable.setReference(createCodeName(assay.getCardDefinition().getCardName(), assay.getCardDefinition().getCardName()));
		try {
			CardBarCode barCode = new CardBarCode(assay.getBarCode());
			// use ASTM date format
			disposable.setExpirationDate(DateUtil.getAstmFormattedDate(barCode.getExpirationDate()));
			disposable.setLotNumber(barCode.getLotNumber());
		} catch (InvalidCardBarcodeException e) {
			// A barcode that fails to parse only costs the expiration date and lot number; the
			// disposable is still returned with identifier, type and reference set.
			LOGGER.warning("createDisposableXT", "Invalid barcode [" + assay.getBarCode() + "]", e);
		}
		return disposable;
	}
}
