/*
 * Holds one cassette slot's test and isolate data and builds the status text shown for that slot.
 * The slot number comes from the constructor, either given directly or read from the TestInfo.
 * Most getters read through testInfo or isolateInfo and return null when that field is unset.
 * getMessage joins, in a fixed order, the card status text from CardMsgUtil, the BCI organism and
 * offline test messages from BciOrganismLinkingMessageTranslator, and the reconciliation text,
 * putting ". " between parts.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.isolate.IsolateUtil;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.isolate.AccessionNumber;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.reporting.util.CardMsgUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.logging.Logger;

public class SlotDetail {
	/**
	 * MESSAGE_DELIMITER separates the parts of getMessage; COMMA_DELIMITER is handed to
	 * CardMsgUtil to join the card status entries.
	 */
	public static final String MESSAGE_DELIMITER = ". ";
	public static final String COMMA_DELIMITER = ", ";

    private BciOrganismLinkingMessageTranslator messageTranslator = 
    		    new BciOrganismLinkingMessageTranslator();
	private static Logger logger = Logger.getLogger(SlotDetail.class.getName());
	private int slotNum;
	private TestInfo testInfo;
	/**
	 * Either an IsolateDefinition or a QCIsolateDefinition in the code below; several getters
	 * choose their result by testing which one it is.
	 */
	protected BaseIsolateDefinition isolateInfo;

	private SlotInfo slotReconciliationInfo;

	public SlotDetail(int slotNumber) {
		slotNum = slotNumber;
	}

	/**
	 * testInfo must not be null, since the slot number is read from it right away.
	 */
	public SlotDetail(TestInfo testInfo) {
		this.testInfo = testInfo;
		this.slotNum = this.testInfo.getCassetteSlotNumber();
	}

	public int getSlotNum() {
		return slotNum;
	}

	public BarcodeInfo getBarCodeInfo() {
		return this.testInfo == null ? null : this.testInfo.getBarcode();
	}

	public String getCardName() {
		return this.testInfo == null ? null : this.testInfo.getCardName();
	}

	public BaseIsolateDefinition getIsolateDefinition() {
		return this.isolateInfo;

	}

	public void setIsolateDefinition(BaseIsolateDefinition isolate) {
		this.isolateInfo = isolate;
	}

	public TestInfo getTestInfo() {
		return this.testInfo;
	}

	public void setTestInfo(TestInfo aTestInfo) {
		this.testInfo = aTestInfo;
	}

	@JsonIgnore
	public String getLabID() {
		// Only an IsolateDefinition has a lab ID and isolate number; a QC isolate or a null
		// isolate gives null.
		return (isolateInfo instanceof IsolateDefinition) ? ((IsolateDefinition) isolateInfo).getLabId() : null;
	}

	@JsonIgnore
	public String getIsolateNumber() {

		return (isolateInfo instanceof IsolateDefinition) ? ((IsolateDefinition) isolateInfo).getIsolateNumber() : null;
	}

	/**
	 * Will return QC ref id for a QC card
	 */
	public AccessionNumber getAccessionNumber() {
		// For an IsolateDefinition, the number is built from the lab ID and isolate number. For a
		// QCIsolateDefinition with a QC organism, it is built from the QC reference ID. Otherwise
		// the result is null.
		AccessionNumber accessionNumber = null;
		if (isolateInfo instanceof IsolateDefinition) {
			accessionNumber = new AccessionNumber(getLabID(), getIsolateNumber());
		} else if (isolateInfo instanceof QCIsolateDefinition) {
			if (((QCIsolateDefinition) isolateInfo).getQcOrganism() != null) {
				String qcRefId = ((QCIsolateDefinition) isolateInfo).getQcOrganism().getQcRefID();
				accessionNumber = new AccessionNumber(qcRefId);
			}
		}
		return accessionNumber;
	}

	/**
	 * The isolate must already be of the kind that matches value: an AccessionNumber needs an
	 * IsolateDefinition and a QCOrganismInfo needs a QCIsolateDefinition, otherwise the cast
	 * throws ClassCastException. Any other value, including null, changes nothing.
	 */
	public void setAccessionNumber(Object value) {

		if (value instanceof AccessionNumber) {
			((IsolateDefinition) isolateInfo).setLabId(((AccessionNumber) value).getLabId());
			((IsolateDefinition) isolateInfo).setIsolateNumber(((AccessionNumber) value).getIsolateNumber());
		} else if (value instanceof QCOrganismInfo) {
			((QCIsolateDefinition) isolateInfo).setQcOrganism((QCOrganismInfo) value);
		}
	}

	/**
	 * For a QC isolate, the stored QC organism is returned in place of getOrganismInfo().
	 */
	public OrganismInfo getOrganism() {
		OrganismInfo ret = null;
		if (isolateInfo instanceof QCIsolateDefinition) {
			ret = ((QCIsolateDefinition) isolateInfo).getQcOrganism();
		} else if (isolateInfo != null) {
			ret = isolateInfo.getOrganismInfo();
		}
		return ret;
	}

	public OrgModifierInfo getOrganismQuantity() {
		return this.isolateInfo == null ? null : this.isolateInfo.getOrganismQuantity();
	}

	public McFarlandEdit getMcFarland() {
		if(isolateInfo == null){
			logger.warning("Isolate info is null, therefore returning null mcfarland edit");
			return null;
		}
		return isolateInfo.getMcFarlandEdit();
	}
	public boolean isMcFarlandSetByDevice() {
		return isolateInfo != null && isolateInfo.isMcFarlandSetByDevice();
	}
	
	public OfflineResultInfo[] getOfflineTestResults() {
		return this.isolateInfo == null ? null : this.isolateInfo.getOfflineTestResults();
	}

	/**
	 * Three states: null when no isolate is set, otherwise TRUE only for a QCIsolateDefinition.
	 */
	public Boolean isQCCard() {
		if (isolateInfo != null) {
			return (isolateInfo instanceof QCIsolateDefinition ? Boolean.TRUE : Boolean.FALSE);
		}
		
		return null;
	}

	public CardStatusEnum getCardStatus() {
		return testInfo == null ? null : testInfo.getCardStatus();
	}

	/**
	 * Needs testInfo to be set; unlike getCardStatus, there is no null check.
	 */
	public void setCardStatus(CardStatusEnum status) {
		testInfo.setCardStatus(status);
	}

	public SlotInfo getReconciliationInfo() {
		return this.slotReconciliationInfo;
	}

	public void setReconciliationDetail(SlotInfo reconciliationInfo) {
		this.slotReconciliationInfo = reconciliationInfo;
	}

	/**
	 * Both checks return false when there is no McFarland edit, so a missing isolate counts as
	 * neither invalid nor out of range.
	 */
	public boolean isMcFarlandInvalid(){
		return getMcFarland() != null && !getMcFarland().isValid();
	}
	public boolean isMcFarlandOutOfRange(){
		return getMcFarland() != null && getMcFarland().isOutOfRange();
	}
	
	/**
	 * Parts are appended in the order SCS status, BCI organism, BCI offline test, reconciliation
	 * text. For example, status "A, B", organism message "X" and reconciliation "Y" give "A, B. X.
	 * Y".
	 */
	public String getMessage(){
		StringBuilder statusMsg = new StringBuilder();
		addSCSMessage(statusMsg);
		addBCIMessage(statusMsg);
		
		SlotInfo reconciliationInfo = getReconciliationInfo();
		if (reconciliationInfo != null) {
			if (statusMsg.length() > 0){
				statusMsg.append(""+MESSAGE_DELIMITER);
			}
			statusMsg.append(reconciliationInfo.getMessageText());
		}
		return statusMsg.toString();
		
	}

	
	private void addBCIMessage(StringBuilder statusMsg) {
		BaseIsolateDefinition isolateDefinition = getIsolateDefinition();
		if (isolateDefinition != null) {
			addBCIOrganismMessage(isolateDefinition, statusMsg);
			addBCIOfflineTestMessage(isolateDefinition, statusMsg);
		}
		
	}

	/**
	 * Uses the same discrepant, expired or invalid test as createOfflineResultDescription, so only
	 * those cases reach the translator.
	 */
	private void addBCIOfflineTestMessage(BaseIsolateDefinition isolateDefinition,
			StringBuilder statusMsg) {
		BCIOfflineResultInfo bciOfflineResultInfo = isolateDefinition.getBciOfflineResultInfo();
		// Only a discrepant, expired or invalid offline result has a message.
		if (bciOfflineResultInfo != null && (bciOfflineResultInfo.isDiscrepant()
				|| bciOfflineResultInfo.isExpired() || !bciOfflineResultInfo.isValid())) {
			addDelimitor(statusMsg);
			String bciMessage =getBCIOfflineMessage(bciOfflineResultInfo);
			statusMsg.append(bciMessage);
		}
		
	}

	private String getBCIOfflineMessage(
			BCIOfflineResultInfo bciOfflineResultInfo) {
		OfflineResultInfo offlineResultInfo = bciOfflineResultInfo.getOfflineResultInfo();
		boolean isValid = bciOfflineResultInfo.isValid();
		boolean isExpired = bciOfflineResultInfo.isExpired();
		String value = offlineResultInfo.getTestValue();		
		return messageTranslator.getOfflineTestMessage(isValid, isExpired, value);
	}


	/**
	 * Runs whenever BCI organism info is present, including when the translator returns an empty
	 * string for a valid, unexpired, matching organism.
	 */
	private void addBCIOrganismMessage(BaseIsolateDefinition isolateDefinition,
			StringBuilder statusMsg) {
		BCIOrganismInfo bciOrganismInfo = isolateDefinition.getBciOrganismInfo();
		if (bciOrganismInfo != null) {
			addDelimitor(statusMsg);
			boolean isMismatch = isOrganismMismatch(isolateDefinition, bciOrganismInfo);
			String bciMessage =getBCIOrganismMessage(bciOrganismInfo,isMismatch);
			statusMsg.append(bciMessage);
		}
		
	}

	/**
	 * A mismatch is reported only when both the isolate organism and the BCI organism exist and
	 * IsolateUtil finds that their organism codes differ; if either is missing, the result is
	 * false.
	 */
	private boolean isOrganismMismatch(
			BaseIsolateDefinition isolateDefinition,
			BCIOrganismInfo bciOrganismInfo) {
		boolean isMismatch = false;
		OrganismInfo bciOrganism = bciOrganismInfo.getOrganismInfo();
		OrganismInfo isolateOrganism = isolateDefinition.getOrganismInfo();
		if (isolateOrganism != null) {
			if (bciOrganism != null) {
				isMismatch = IsolateUtil.isOrganismCodeMismatch(isolateOrganism, bciOrganism.getOrgCode());
			}
		}
		return isMismatch;
	}

	/**
	 * The multiple-organism flag wins over validity and expiry and gives the generic problem text,
	 * which has no organism name.
	 */
	private String getBCIOrganismMessage(BCIOrganismInfo bciOrganismInfo, boolean isMismatch) {

		boolean isMultiple = bciOrganismInfo.isMultiple();
		if (isMultiple) { // multiple organisms get the generic message
			return messageTranslator.getGenericOrganismMessage();
		}
		OrganismInfo organism = bciOrganismInfo.getOrganismInfo();
		boolean isValid = bciOrganismInfo.isValid();
		boolean isExpired = bciOrganismInfo.isExpired();
		String organismShortName = (isValid)?organism.getOrgShortName():
			          bciOrganismInfo.getOrganismInfo().getOrgShortName();
		return messageTranslator.getOrganismMessage(isValid, isExpired, isMismatch, organismShortName);
	}

	/**
	 * Adds ". " only after existing text, so the first non-empty part starts the message without a
	 * leading delimiter.
	 */
	private void addDelimitor(StringBuilder statusMsg) {
		if (statusMsg.length() > 0){
			statusMsg.append(""+MESSAGE_DELIMITER);
		}
	}

	/**
	 * Runs first in getMessage, so its text is appended without a delimiter. Nothing is added when
	 * testInfo or its SCS mapping status array is null.
	 */
	private void addSCSMessage(StringBuilder statusMsg) {
		CardStatusEnum cardStatus =getCardStatus();
		if (getTestInfo() != null) {
			SCSMappingStatusEnum[] statusEnums = getTestInfo().getSCSMappingStatus();
			if (statusEnums != null) {
				CardMsgUtil util = new CardMsgUtil();
				String msg = util.composeMessage(cardStatus, statusEnums, COMMA_DELIMITER);
				statusMsg.append(msg);
			}
		}
		
	}
}
