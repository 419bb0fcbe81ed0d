/*
 * Forms the abstract base for a test card record: barcode, cassette and slot placement, timing,
 * technician, status, offline ancillary results, SCS mapping statuses and audit entries. Setting
 * the barcode always recomputes the lot number, and an unparseable barcode leaves the lot number
 * empty. Mapping statuses live in an ordered list paired with a transient set. The set keeps
 * additions free of repeats, and readObject rebuilds it after deserialization. Equality and
 * hashing use only the barcode and cassette type. Subclasses supply the isolate, result and
 * McFarland range.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.domain.result.AssayResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.OfflineAssayResultComparator;
import com.melvetor.ren.share.primitives.CardBarCodeUtility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Assay implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These are the ejection-reason codes that isCardReadingError treats as reading errors.
	 * Matching is exact and case-sensitive.
	 */
	private static final List<String> cardReadingErrors = Arrays.asList(new String[]{"S", "D"});
		
	/**
	 * Each FIELD_ value spells the name of a field declared in this class, except the
	 * discriminator; FIELD_SDS_STATUS_LIST, for one, matches the SCSMappingStatusList field.
	 */
	public static final String FIELD_BARCODE = "barCode";

	public static final String FIELD_CASSETTETYPE = "cassetteType";

	public static final String FIELD_SHIPMENT = "shipment";

	public static final String FIELD_DISCRIMINATOR = "discriminator";

	public static final String DISCRIMINATOR_ID_ASSAY = "id";

	public static final String DISCRIMINATOR_AST_ASSAY = "ast";

	public static final String FIELD_CARD_DEFINITION = "cardDefinition";

	public static final String FIELD_SDS_STATUS_LIST = "SCSMappingStatusList";

	public static final String FIELD_OFFLINE_RESULTS = "offlineAncillaryResults";

	public static final String FIELD_CARD_STATUS = "cardStatus";

	private long id;

	private String barCode;

	/**
	 * Both constructors that take no card status leave this as SCANNED; the full constructor
	 * replaces it with its argument.
	 */
	private CardStatusEnum cardStatus = CardStatusEnum.SCANNED;
	
	private int carouselSlot;

	private int slotNumber;

	private String comment;

	private boolean deleted = false;

	private DilutionTypeEnum dilutionType;

	private Date ejectionTime;

	/**
	 * The time at which the card was first read by the instrument.
	 */
	private Date firstReadTime;

	private int incubationEpoch;

	private int inoculationEpoch;

	private String techName;

	private String techUserId;

	private TestStatusEnum testStatus;

	private CassetteTypeEnum cassetteType;

	private Instrument instrument;

	private boolean sentToLIS;

	/**
	 * setBarCode derives this from the barcode and overwrites any value set earlier through
	 * setLotNumber.
	 */
	private String lotNumber;

	/**
	 * The actual card cassette that has been detected during the in-scan process.
	 */
	private Cassette cassette;

	private Shipment shipment;

	private RenCardDefinition cardDefinition;

	/**
	 * Ancillary results (no MIC or interpretation) that are sent via offline loading.
	 */
	private List<OfflineAssayResult> offlineAncillaryResults = new ArrayList<OfflineAssayResult>();

	/**
	 * This list and the set below must change together. The list gives order, while the set
	 * answers membership for addSCSMappingStatus. Adding to the list returned by the getter
	 * updates only the list.
	 */
	private List<SCSMappingStatusEnum> SCSMappingStatusList = new ArrayList<SCSMappingStatusEnum>();

	/**
	 * Because this set is transient, it is not serialized; readObject recreates it from the list.
	 */
	private transient Set<SCSMappingStatusEnum> SCSMappingStatusSet = new HashSet<SCSMappingStatusEnum>();

	private List<IsolateSessionAuditEntry> isolateAuditEntries = new ArrayList<IsolateSessionAuditEntry>();

	/**
	 * Defaults to "L", which isCardEjectedNormally counts as a normal ejection.
	 */
	private String cardEjectedReason = "L";

	public Assay() {
	}

	/**
	 * The lists are stored by reference rather than copied. Offline results passed here do not get
	 * their back-reference set, unlike with addOfflineAncillaryResult. A null status list leaves
	 * the set empty. The id, shipment, cassette, card definition and LIS flag are not set here.
	 */
	public Assay(String barCode, CardStatusEnum cardStatus,
			int carouselSlot, int slotNumber, String comment, boolean deleted, DilutionTypeEnum dilutionType,
			LocalizedDate ejectionTime, LocalizedDate firstReadTime, int incubationEpoch, int inoculationEpoch,
			String techName, String techUserId, TestStatusEnum testStatus, CassetteTypeEnum cassetteType,
			Instrument instrument, List<OfflineAssayResult> offlineAncillaryResults, List<SCSMappingStatusEnum> statusList,List<IsolateSessionAuditEntry> isolateAuditEntries) {
		// Goes through the setter so the lot number is derived from the barcode.
		this.setBarCode(barCode);
		this.cardStatus = cardStatus;
		this.carouselSlot = carouselSlot;
		this.slotNumber = slotNumber;
		this.comment = comment;
		this.deleted = deleted;
		this.dilutionType = dilutionType;
		this.ejectionTime = ejectionTime;
		this.firstReadTime = firstReadTime;
		this.incubationEpoch = incubationEpoch;
		this.inoculationEpoch = inoculationEpoch;
		this.techName = techName;
		this.techUserId = techUserId;
		this.testStatus = testStatus;
		this.cassetteType = cassetteType;
		this.instrument = instrument;
		this.offlineAncillaryResults = offlineAncillaryResults;
		this.SCSMappingStatusList = statusList;
		if (statusList != null) {
			SCSMappingStatusSet.addAll(statusList);
		}
		this.isolateAuditEntries = isolateAuditEntries;
	}

	/**
	 * Card status stays SCANNED, carousel slot stays 0, the lists keep their empty initial values
	 * and the ejection reason stays "L".
	 */
	public Assay(String barCode, CassetteTypeEnum type, int cassetteSlotNum, int incubationEpoch, int inoculationEpoch,
			LocalizedDate ejectionTime, String techName, String techUserId, TestStatusEnum testStatus,
			Instrument instrument, String comment, DilutionTypeEnum dilutionMode) {
		this.setBarCode(barCode);
		this.cassetteType = type;
		this.slotNumber = cassetteSlotNum;
		this.incubationEpoch = incubationEpoch;
		this.inoculationEpoch = inoculationEpoch;
		this.ejectionTime = ejectionTime;
		this.techName = techName;
		this.techUserId = techUserId;
		this.testStatus = testStatus;
		this.instrument = instrument;
		this.comment = comment;
		this.dilutionType = dilutionMode;
	}

	/**
	 * @return Returns the barCode.
	 */
	public String getBarCode() {
		return barCode;
	}

	/**
	 * @param barCode
	 *            The barCode to set.
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
		// Recomputed on every barcode change; for example, an invalid barcode resets a previously
		// derived lot number to "".
		this.lotNumber = getLotNumber(barCode);
	}

	public CardStatusEnum getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(CardStatusEnum cardStatus) {
		this.cardStatus = cardStatus;
	}

	public int getCarouselSlot() {
		return carouselSlot;
	}

	public void setCarouselSlot(int carouselSlot) {
		this.carouselSlot = carouselSlot;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public DilutionTypeEnum getDilutionType() {
		return dilutionType;
	}

	public void setDilutionType(DilutionTypeEnum dilutionType) {
		this.dilutionType = dilutionType;
	}

	public Date getEjectionTime() {
		return ejectionTime;
	}

	/**
	 * Set the time at which the card was ejected.
	 * 
	 * @param ejectionTime
	 */
	public void setEjectionTime(Date ejectionTime) {
		this.ejectionTime = ejectionTime;
	}

	public Date getFirstReadTime() {
		return firstReadTime;
	}

	/**
	 * Set the time at the beginning of a read on the assay.
	 * 
	 * @param firstReadTime
	 */
	public void setFirstReadTime(Date firstReadTime) {
		this.firstReadTime = firstReadTime;
	}

	public int getIncubationEpoch() {
		return incubationEpoch;
	}

	public void setIncubationEpoch(int incubationEpoch) {
		this.incubationEpoch = incubationEpoch;
	}

	public int getInoculationEpoch() {
		return inoculationEpoch;
	}

	public void setInoculationEpoch(int inoculationEpoch) {
		this.inoculationEpoch = inoculationEpoch;
	}

	public abstract Isolate getIsolate();

	public abstract void setIsolate(Isolate isolate);

	public int getSlotNumber() {
		return slotNumber;
	}

	public void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
	}

	public String getTechName() {
		return techName;
	}

	public void setTechName(String techName) {
		this.techName = techName;
	}

	public String getTechUserId() {
		return techUserId;
	}

	public void setTechUserId(String techUserId) {
		this.techUserId = techUserId;
	}

	public TestStatusEnum getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(TestStatusEnum testStatus) {
		this.testStatus = testStatus;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public CassetteTypeEnum getCassetteType() {
		return cassetteType;
	}

	public void setCassetteType(CassetteTypeEnum cassetteType) {
		this.cassetteType = cassetteType;
	}

	public List<OfflineAssayResult> getOfflineAncillaryResults() {
		return offlineAncillaryResults;
	}
	
	/*
	 * Return a sorted list of the OfflineResults.
	 */
	public List<OfflineAssayResult> getSortedOfflineAncillaryResults(){
		
		// Sorts the stored list in place, so later calls to getOfflineAncillaryResults also see
		// the sorted order. The list returned is the same object, not a copy.
		Collections.sort(this.offlineAncillaryResults, new OfflineAssayResultComparator());		
		return offlineAncillaryResults;
		
	}
	

	public void setOfflineAncillaryResults(List<OfflineAssayResult> offlineAncillaryResults) {
		this.offlineAncillaryResults = offlineAncillaryResults;
	}

	public void clearOfflineAncillaryResults() {
		// Empties the shared list, so any caller holding the list reference sees it emptied too.
		this.offlineAncillaryResults.clear();
	}

	public void addOfflineAncillaryResult(OfflineAssayResult result) {
		this.offlineAncillaryResults.add(result);
		// Links the result back to this assay so the relation can be navigated from either side.
		result.setAssay(this);
	}

	public List<IsolateSessionAuditEntry> getIsolateAuditEntries() {
		return isolateAuditEntries;
	}

	public void setIsolateAuditEntries(List<IsolateSessionAuditEntry> isolateAuditEntries) {
		this.isolateAuditEntries = isolateAuditEntries;
	}

	public Instrument getInstrument() {
		return instrument;
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

	public Shipment getShipment() {
		return shipment;
	}

	public void setShipment(Shipment shipment) {
		this.shipment = shipment;
	}

	public List<SCSMappingStatusEnum> getSCSMappingStatusList() {
		return SCSMappingStatusList;
	}

	public void setSCSMappingStatusList(List<SCSMappingStatusEnum> scs) {
		// The set is cleared and refilled from the new list. A null argument makes HashSet.addAll
		// throw NullPointerException after the list field has already been replaced. Repeats in
		// the argument stay in the list but occupy one entry in the set.
		this.SCSMappingStatusList = scs;
		SCSMappingStatusSet.clear();
		SCSMappingStatusSet.addAll(scs);
	}

	public void addSCSMappingStatus(SCSMappingStatusEnum mappingEnum) {
		// The set check keeps repeats out; adding DUPLICATE twice leaves one DUPLICATE in the
		// list.
		if (!SCSMappingStatusSet.contains(mappingEnum)) {
			SCSMappingStatusList.add(mappingEnum);
			SCSMappingStatusSet.add(mappingEnum);
		}
	}
	
	public void removeSCSMappingStatus(SCSMappingStatusEnum mappingEnum) {
		// List.remove(Object) drops only the first matching entry, while the set drops the value
		// entirely.
		SCSMappingStatusList.remove(mappingEnum);
		SCSMappingStatusSet.remove(mappingEnum);
	}

	public void clearSCSMappingStatusList() {
		SCSMappingStatusList.clear();
		SCSMappingStatusSet.clear();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Restores the non-transient fields first. The transient set is not restored by
		// deserialization and the field initializer does not run, so it must be rebuilt before any
		// mapping-status method uses it.
		in.defaultReadObject();
		SCSMappingStatusSet = new HashSet<SCSMappingStatusEnum>();
		if (SCSMappingStatusList != null) {
			SCSMappingStatusSet.addAll(SCSMappingStatusList);
		}
	}

	public abstract AssayResult getResult();

	public RenCardDefinition getCardDefinition() {
		return cardDefinition;
	}

	public void setCardDefinition(RenCardDefinition cardDefinition) {
		this.cardDefinition = cardDefinition;
	}

	public String getCardEjectedReason() {
		return cardEjectedReason;
	}

	public void setCardEjectedReason(String cardEjectedReason) {
		this.cardEjectedReason = cardEjectedReason;
	}

	public Cassette getCassette() {
		return cassette;
	}

	public void setCassette(Cassette cassette) {
		this.cassette = cassette;
	}

	public abstract McFarlandRange getMcFarlandRange();

	public boolean isSentToLIS() {
		return sentToLIS;
	}

	public void setSentToLIS(boolean sentToLIS) {
		this.sentToLIS = sentToLIS;
	}

	public boolean isDuplicate() {
		// Checks the list rather than the set, so it still works if the list was changed directly.
		return SCSMappingStatusList.contains(SCSMappingStatusEnum.DUPLICATE);
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	/**
	 * Check if assay is read successfully (a successful read is when the card ejection reason is left blank or left means 'L')
	 * 
	 * @return true if reason is 'normal'
	 */
	public boolean isCardEjectedNormally() {
		// True for a null, empty or all-blank reason, or for "L" in any case. For example, " L "
		// fails, because the comparison uses the untrimmed value, and "X" also fails. A reason can
		// be neither normal nor a reading error.
		if (cardEjectedReason != null && cardEjectedReason.trim().length() != 0
				&& !"L".equalsIgnoreCase(cardEjectedReason)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal assays hash alike. For example, when both
		// fields are null the result is 31*(31*1+0)+0 = 961. Changing the barcode or cassette type
		// while the assay sits in a hash-based collection changes its hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((barCode == null) ? 0 : barCode.hashCode());
		result = prime * result
				+ ((cassetteType == null) ? 0 : cassetteType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so two different subclasses with the same barcode and
		// cassette type are never equal.
		if (getClass() != obj.getClass())
			return false;
		Assay other = (Assay) obj;
		if (barCode == null) {
			if (other.barCode != null)
				return false;
		} else if (!barCode.equals(other.barCode))
			return false;
		if (cassetteType == null) {
			if (other.cassetteType != null)
				return false;
		} else if (!cassetteType.equals(other.cassetteType))
			return false;
		return true;
	}

	private static String getLotNumber(String barcode) {
		String lotNumber = "";
		// An InvalidCardBarcodeException is swallowed and leaves the lot number as "". Any other
		// exception thrown by the utility propagates to the caller.
		try {
			lotNumber  = CardBarCodeUtility.getLotNumber(barcode);
		} catch (InvalidCardBarcodeException e) {
		}

		return lotNumber;

	}
	
	public boolean isCardReadingError() {
		// A null reason returns false because the list holds no null element. The default "L" is
		// not a reading error.
		return cardReadingErrors.contains(getCardEjectedReason());
	}

}
