/*
 * Turns an Isolate into an FMLA-IT InfoData message reporting its state, which the inherited XML
 * helper then marshals to XML. createStatusInfoMessage builds a worklist with one item per assay;
 * each item repeats the isolate's specimen ID, isolate number, id and state and adds the assay's
 * card as a disposable. An isolate with no assays still yields one item, without a disposable. A
 * barcode that cannot be parsed is logged, and the message is still built.
 */
package com.melvetor.ren.bs.hls.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.DateUtil;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyInfoDataXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableXT;
import com.melvetor.fmlait.connectivity.message.v4.info.InfoWorklistItemXT;
import com.melvetor.fmlait.connectivity.message.v4.info.InfoWorklistXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaMarshaller;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.share.primitives.CardBarCode;

import javax.xml.bind.JAXBException;

/**
 * Marshals an Isolate State Change into an HLS XMLString with FMLA-IT InfoData XML
 * 
 */
public class HlsIsolateStateChangeMarshallerV4 extends AbstractFmlaMarshaller<Isolate> {
	private static final CommonLogger LOGGER = new CommonLogger(HlsIsolateStateChangeMarshallerV4.class);
	
	@Override
	public String marshal(final Isolate isolate) throws JAXBException {
		// Builds the message object and serializes it; JAXB failures propagate to the caller.
		return getXmlHelper().marshal(createStatusInfoMessage(isolate));
	}

	@Override
	public String getMessageType() {
		return "fmlait_any_any_InfoData";
	}

	@Override
	public String getMessageVersion() {
		return "v4";
	}

	protected FmlaitAnyAnyInfoDataXT createStatusInfoMessage(final Isolate isolate) {
		FmlaitAnyAnyInfoDataXT statusInfoMsg = new FmlaitAnyAnyInfoDataXT();
		InfoWorklistXT infoWorklist = new InfoWorklistXT();
		
		// An empty assay list still produces a single item, so the isolate state is always
		// reported.
		if (isolate.getAssays().isEmpty()) {
			infoWorklist.getWorklistItem().add(createIsolateStatusInfoWorklistItemXT(isolate));
		} else {
			for (Assay assay : isolate.getAssays()) {
				infoWorklist.getWorklistItem().add(createStatusInfoWorklistItemXT(isolate, assay));
			}
		}
		
		statusInfoMsg.setWorklist(infoWorklist);
		return statusInfoMsg;
	}

    /**
     * Create an IsolateStatusInfoWorklistItemXT
     */
    private InfoWorklistItemXT createIsolateStatusInfoWorklistItemXT(Isolate isolate) {
        InfoWorklistItemXT infoWorklistItem = new InfoWorklistItemXT();
        infoWorklistItem.setSpecimenID(isolate.getLabId());
        infoWorklistItem.setIsolateNumber(isolate.getIsolateNum());
        
        UniversalTestIDXT universalTestId = new UniversalTestIDXT();
        // The isolate's id, as text, serves as the relative test id.
        universalTestId.setRelativeTest(String.valueOf(isolate.getId()));
        infoWorklistItem.setUniversalTestID(universalTestId);
        
        // The status carries the state code, with its localized text as the name.
        CodeNameXT codeName = createCodeName(isolate.getState().getCode(), isolate.getState().getLocalizedText());
        infoWorklistItem.setStatus(codeName);
        
        return infoWorklistItem;
    }
    
    /**
     * Create a IsolateStatusInfoWorklistItemXT for an Assay.
     * 
     */
    private InfoWorklistItemXT createStatusInfoWorklistItemXT(Isolate isolate, Assay assay) {
        // Starts from the isolate-only item, so both kinds of item share the same fields apart
        // from the disposable.
        InfoWorklistItemXT infoWorklistItem = createIsolateStatusInfoWorklistItemXT(isolate);
        infoWorklistItem.setDisposable(createDisposableXT(assay));
        return infoWorklistItem;
    }

	/**
	 * Create the disposable for an Assay; expiration date and lot number are taken from its barcode.
	 */
    private DisposableXT createDisposableXT(Assay assay) {
        DisposableXT disposable = new DisposableXT();
        disposable.setDisposableIdentifier(assay.getBarCode());
        
        // Any assay that is not an IDAssay is typed as AST.
        String disposableTypeCode = (assay instanceof IDAssay) ? CardTypeEnum.ID.getLisName() : CardTypeEnum.AST.getLisName();
        disposable.setDisposableType(createCodeName(disposableTypeCode, disposableTypeCode));
        // The card name is used as both the code and the name of the reference.
        disposable.setReference(createCodeName(assay.getCardDefinition().getCardName(), assay.getCardDefinition().getCardName()));
        
        try {
			CardBarCode barCode = new CardBarCode(assay.getBarCode());
			disposable.setExpirationDate(DateUtil.getAstmFormattedDate(barCode.getExpirationDate()));
            disposable.setLotNumber(barCode.getLotNumber());
        } catch (InvalidCardBarcodeException e) {
            LOGGER.warning("createDisposableXT", "Invalid barcode [" + assay.getBarCode() + "]", e);
        }
        
		return disposable;
	}
}
