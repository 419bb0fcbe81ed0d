/*
 * Builds a card definition from scanned barcodes that must arrive in sequence order. Barcode #1 is
 * given to the constructor, #2 comes next, then the drug barcodes, then the super flex barcodes.
 * The counts of drug and super flex barcodes are read from barcodes #1 and #2. Each drug barcode
 * is checked against the data access strategy, and the well data is rebuilt from all drug barcodes
 * so far. A barcode whose wells would overflow the card is rolled back. Once the last expected
 * barcode is stored, the session is marked complete and the type checksum is checked over every
 * barcode.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.exceptions.BarcodeNotFirstException;
import com.melvetor.ren.common.exceptions.BarcodeOutOfOrderException;
import com.melvetor.ren.common.exceptions.CardDefInUseException;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.value.astmaintenance.ASTBarcode;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionSession;
import com.melvetor.ren.common.value.astmaintenance.AntibioticWellInfo;
import com.melvetor.ren.common.value.astmaintenance.DrugSummary;
import com.melvetor.ren.common.value.astmaintenance.SuperFlexPair;
import com.melvetor.ren.common.value.astmaintenance.WellDetail;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is not stateless, so it needs to be serializable.  The other references,
 * such as ASTBarcode should also be serializable.
 */
public final class ASTCardDefinitionSessionImpl extends AbstractValueObject implements ASTCardDefinitionSession {

	private static final long serialVersionUID = 1L;
	private static final CommonLogger logger = new CommonLogger(ASTCardDefinitionSessionImpl.class);
	/**
	 * Used only once, when the last barcode completes the session.
	 */
	private ASTCardTypeChecksumValidator typeChecksumValidator;
	
	/**
	 * Sequence number the next barcode must carry. It is 2 after construction and is set to -1
	 * once the session is complete.
	 */
	private int nextBarcodeIndex;
	private boolean complete = false;
	private boolean isTypeCheckValid = false;
	
	private Entry1Barcode barcode1;
	private Entry2Barcode barcode2;
	private List<EntryDrugBarcode> drugBarcodes = new ArrayList<EntryDrugBarcode>();
	private List<EntrySuperFlexBarcode> flexBarcodes = new ArrayList<EntrySuperFlexBarcode>();
	
	/**
	 * Starts as an empty array, so its getter returns non-null before any drug barcode is added.
	 * wellArray and deducedDrugs stay null until then.
	 */
	private AntibioticWellInfo[] antibioticWellInfos = new AntibioticWellInfo[0];
	private WellDetail[] wellArray;
	private DrugSummary[] deducedDrugs;
	
	private InstrumentSupportInfo supportInfo;
	
	/**
	 * Parses the first barcode, then refuses to start a session for a card code that already has a
	 * definition.
	 */
	public ASTCardDefinitionSessionImpl(String initialBarcode, DataAccessStrategy strategy, ASTCardTypeChecksumValidator typeChecksumValidator) throws InvalidBarcodeException, BarcodeNotFirstException, CardDefInUseException, SystemException {
		this.typeChecksumValidator = typeChecksumValidator;
		barcode1 = new Entry1Barcode(initialBarcode);
		nextBarcodeIndex = 2;
		if (strategy.cardExists(barcode1.getCardCode())) {
			throw new CardDefInUseException("Card definition already exists for card code " + barcode1.getCardCode());
		}
	}
	

	public void addBarcode(String barcode, DataAccessStrategy strategy) throws SystemException, InvalidBarcodeException, BarcodeOutOfOrderException {
		final String methodName = "addBarcode()";
		logger.debug(methodName, "Processing barcode " + barcode);
		int sequenceNumber = ASTBarcode.getSequenceNumber(barcode);
		// Checks the sequence number before any state changes, so a rejected barcode leaves the
		// session untouched.
		if (sequenceNumber != getNextBarcodeIndex()) {
			throw new BarcodeOutOfOrderException("Barcode added out of sequence.  Expected barcode #" + getNextBarcodeIndex() + ", received #" + sequenceNumber);
		}
		
		if (nextBarcodeIndex == 2) {
			barcode2 = new Entry2Barcode(barcode);
			
		} else if (nextBarcodeIndex > 2 && nextBarcodeIndex <= 2 + barcode1.getNumDrugBarcodes()) {
			EntryDrugBarcode b = new EntryDrugBarcode(barcode);
			Long[] codeList = b.getDrugCodeList();
			for (int i=0; i < codeList.length; i++) {
				Long drugCode = codeList[i];
				// Zero codes are skipped and not validated.
				if (drugCode.intValue() != 0) {
					try {
						 if(!strategy.validateDrugForBarcode(drugCode.intValue(), barcode1.getFlexCardType().getASTDrugDatabaseIdentifier())) {
							throw new InvalidBarcodeException("Unknown drug code " + drugCode + " for barcode", 
								new SystemMessage(RenSystemMessageCode.UNRECOGNIZED_ANTIBIOTIC));
						}
					} catch (InvalidBarcodeException e) {
						// An unknown drug rejects the barcode. Any other failure during validation
						// is only logged, and the barcode is still accepted.
						throw e;
					} catch (Exception e) {
						logger.info(methodName, "ERROR validating drug code " + drugCode.intValue() + ", flex card type " + barcode1.getFlexCardType().getASTDrugDatabaseIdentifier(), e);
					}
				}
			}	
			
			// Keeps the previous derived data so it can be restored if the new barcode overflows
			// the card.
			WellDetail[] prevWellArray = wellArray;
			AntibioticWellInfo[] prevAntibioticWellInfos = antibioticWellInfos;
			DrugSummary[] prevDeducedDrugs = deducedDrugs;
			drugBarcodes.add(b);
			updateDrugData(strategy);
			
			int mapSize = barcode1.getCardPhysical().mapSize;
			// For example, with a map size of 64 and a rebuilt well array of 66, the barcode is
			// removed and the old arrays are restored. nextBarcodeIndex is not advanced, so the
			// same sequence number is still expected.
			if (wellArray.length > mapSize) {
				drugBarcodes.remove(drugBarcodes.size() - 1);
				wellArray = prevWellArray;
				antibioticWellInfos = prevAntibioticWellInfos;
				deducedDrugs = prevDeducedDrugs;
				String sMapSize = String.valueOf(mapSize);
				throw new InvalidBarcodeException("This card has only " + mapSize + " wells that is not enough for all antibiotics defined on the barcode."
						, new SystemMessage(RenSystemMessageCode.INSUFFICIENT_SPACE, new Serializable[] {sMapSize}));	
			}
		} else {
			EntrySuperFlexBarcode b = new EntrySuperFlexBarcode(barcode);
			flexBarcodes.add(b);
		}
		
		// Only reached after the barcode was stored, so a rejected barcode never advances the
		// sequence.
		nextBarcodeIndex++;
		
		// See if session is complete
		if (nextBarcodeIndex > 2 && nextBarcodeIndex > 2 + barcode1.getNumDrugBarcodes() + barcode2.getNumSuperFlexBarCodes()) {
			nextBarcodeIndex = -1;
			complete = true;
			isTypeCheckValid = typeChecksumValidator.isValid(allBarcodes());
		}
	}
	
	/**
	 * Puts barcode #1 first, because the checksum validator casts the first element to
	 * Entry1Barcode and skips it when summing.
	 */
	private List<ASTBarcode> allBarcodes() {
		List<ASTBarcode> barCodes = new ArrayList<ASTBarcode>();
		barCodes.add(barcode1);
		barCodes.add(barcode2);
		barCodes.addAll(drugBarcodes);
		barCodes.addAll(flexBarcodes);
		return barCodes;
	}


	@Override
	public String getCardCode() {
		return barcode1.getCardCode();
	}

	@Override
	public ASTCardClassEnum getCardTypeEnum() {
		return barcode1.getFlexCardType();
	}
	
	public String getCardType() {
		return barcode1.getFlexCardType().getCode();
	}
	
	@Override
	public boolean isVetCard() {
		return barcode1.isVetCard();
	}

	@Override
	public AntibioticWellInfo[] getAntibioticWellInfo() {
		return antibioticWellInfos;
	}


	@Override
	public DrugSummary[] getDeducedDrugs() {
		return deducedDrugs;
	}


	@Override
	public boolean isComplete() {
		return complete;
	}


	@Override
	public boolean isTypeChecksumValid() {
		return isTypeCheckValid;
	}


	/**
	 * Before barcode #2 arrives, only the first barcode is listed.
	 */
	public List<String> getBarcodes() {
		List<String> bcList = new ArrayList<String>();
		bcList.add(barcode1.getBarcode());
		if (barcode2 != null) {
			bcList.add(barcode2.getBarcode());
			for (EntryDrugBarcode r: drugBarcodes) {
				bcList.add(r.getBarcode());
			}
			for (EntrySuperFlexBarcode r: flexBarcodes) {
				bcList.add(r.getBarcode());
			}
		}
		return bcList;
	}
	
	public int getNextBarcodeIndex() {
		return nextBarcodeIndex;
	}

	public WellDetail[] getWellArray() {
		return wellArray;
	}
	
	@Override
	public String getCardName() {
		String cardName = null;
		if (barcode2 != null) {
			cardName = barcode2.getCardName();
		}
		return cardName;
	}


	/**
	 * Rebuilds everything from the full list of drug barcodes rather than adding to it. The well
	 * array must come first, because the antibiotic well info is derived from it.
	 */
	protected void updateDrugData(DataAccessStrategy strategy) throws SystemException, InvalidBarcodeException {
		this.wellArray = strategy.extractDrugData(barcode1, drugBarcodes);
		logger.debug("updateDrugData", "this.wellArray.length = " + this.wellArray.length);
		this.antibioticWellInfos = strategy.calculateAntibioticWellInfo(this.wellArray);
		this.deducedDrugs = strategy.getDeducedDrugs(barcode1, drugBarcodes);
	}

	@Override
	public List<SuperFlexPair> getSuperFlexPairs() {
		// Each pair links this card's code to the paired card code and tag from one super flex
		// barcode, in scan order.
		final List<SuperFlexPair> pairList = new ArrayList<SuperFlexPair>();
		for (EntrySuperFlexBarcode flexBarcode: flexBarcodes) {
			String pairCode = flexBarcode.getPairedCardCode();
			String tag = flexBarcode.getSuperFlexCardTag();
			pairList.add(new SuperFlexPair(getCardCode(), pairCode, tag));
		}
		return pairList;
	}


	@Override
	public WellMapSizeEnum getCardPhysical() {
		return barcode1.getCardPhysical();
	}


	@Override
	public InstrumentSupportInfo getInstrumentSupportInfo() {
		return supportInfo;
	}
	
	/**
	 * Not set anywhere in this class, so getInstrumentSupportInfo returns null until a caller sets
	 * it.
	 */
	public void setInstrumentSupportInfo(InstrumentSupportInfo supportInfo) {
		this.supportInfo = supportInfo;
	}
	

}
