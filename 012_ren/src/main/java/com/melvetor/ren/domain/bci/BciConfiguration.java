package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.enums.bci.CaseEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.enums.bci.DateFormatEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BciConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean automaticTransfer;
	private List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations = new ArrayList<>();
	private String bciCommunicationPort;
	private List<BciFieldConfiguration> bciDownloadFields = new ArrayList<>();
	private List<BciFieldConfiguration> bciFieldConfigurations = new ArrayList<>();
	private String bciLinkName;
	private BciLinkTypeEnum bciLinkType;
	private List<BciOfflineTestResultTranslationConfiguration> bciOfflineTestResultTranslationConfigurations = new ArrayList<>();
	private List<BciOfflineTestTranslationConfiguration> bciOfflineTestTranslationConfigurations = new ArrayList<>();
	private List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations = new ArrayList<>();
	private List<BciTranslationConfiguration> bciOrganismTranslationConfigurations = new ArrayList<>();
	private List<BciTranslationConfiguration> bciTranslationConfigurations = new ArrayList<>();
	private boolean bciUploadEnabled;
	private List<BciFieldConfiguration> bciUploadFields = new ArrayList<>();
	private CaseEnum caseOfData;
	private CharacterSetEnum characterSet;
	private String commPort;
	private DateFormatEnum downloadDateFormat;
	private boolean downloadIsolateEnabled;
	private Object fieldLength;
	private SimpleBciEntitySelector fieldsToIgnore;
	private long id;
	private String linkName;
	private int minimumLabIDWidth;
	private boolean multiOrganismHostCodesAllowed;
	private char paddingCharacter;
	private int position;
	private boolean sendDeducedDrugs;
	private boolean sendDisabledWithCommentDrugs;
	private boolean sendDrugForDashInterpretation;
	private boolean sendDrugForIEInterpretation;
	private boolean sendPreliminaryResults;
	private boolean sendSuppressedDrugs;
	private boolean sendSuppressedMIC;
	private boolean sendSuppressedTests;
	private boolean sendingToObserva;
	private boolean updateDuplicateDemographics;
	private Object uploadDateFormat;

	public BciConfiguration() {
	}

	public BciConfiguration(int position, String linkName, String commPort, BciLinkTypeEnum bciLinkType) {
		this.position = position;
		this.linkName = linkName;
		this.commPort = commPort;
		this.bciLinkType = bciLinkType;
	}

	public boolean isAutomaticTransfer() {
		return automaticTransfer;
	}

	public void setAutomaticTransfer(boolean automaticTransfer) {
		this.automaticTransfer = automaticTransfer;
	}

	public void setBciAntibioticTranslationConfigurations(List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations) {
		this.bciAntibioticTranslationConfigurations = bciAntibioticTranslationConfigurations;
	}

	public String getBciCommunicationPort() {
		return bciCommunicationPort;
	}

	public void setBciCommunicationPort(String bciCommunicationPort) {
		this.bciCommunicationPort = bciCommunicationPort;
	}

	public List<BciFieldConfiguration> getBciDownloadFields() {
		return bciDownloadFields;
	}

	public void setBciFieldConfigurations(List<BciFieldConfiguration> bciFieldConfigurations) {
		this.bciFieldConfigurations = bciFieldConfigurations;
	}

	public String getBciLinkName() {
		return bciLinkName;
	}

	public void setBciLinkName(String bciLinkName) {
		this.bciLinkName = bciLinkName;
	}

	public BciLinkTypeEnum getBciLinkType() {
		return bciLinkType;
	}

	public List<BciOfflineTestResultTranslationConfiguration> getBciOfflineTestResultTranslationConfigurations() {
		return bciOfflineTestResultTranslationConfigurations;
	}

	public void setBciOfflineTestResultTranslationConfigurations(List<BciOfflineTestResultTranslationConfiguration> bciOfflineTestResultTranslationConfigurations) {
		this.bciOfflineTestResultTranslationConfigurations = bciOfflineTestResultTranslationConfigurations;
	}

	public List<BciOfflineTestTranslationConfiguration> getBciOfflineTestTranslationConfigurations() {
		return bciOfflineTestTranslationConfigurations;
	}

	public void setBciOfflineTestTranslationConfigurations(List<BciOfflineTestTranslationConfiguration> bciOfflineTestTranslationConfigurations) {
		this.bciOfflineTestTranslationConfigurations = bciOfflineTestTranslationConfigurations;
	}

	public List<BciOrgQtyTranslationConfiguration> getBciOrgQtyTranslationConfigurations() {
		return bciOrgQtyTranslationConfigurations;
	}

	public void setBciOrgQtyTranslationConfigurations(List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations) {
		this.bciOrgQtyTranslationConfigurations = bciOrgQtyTranslationConfigurations;
	}

	public List<BciTranslationConfiguration> getBciOrganismTranslationConfigurations() {
		return bciOrganismTranslationConfigurations;
	}

	public List<BciTranslationConfiguration> getBciTranslationConfigurations() {
		return bciTranslationConfigurations;
	}

	public void setBciTranslationConfigurations(List<BciTranslationConfiguration> bciTranslationConfigurations) {
		this.bciTranslationConfigurations = bciTranslationConfigurations;
	}

	public boolean isBciUploadEnabled() {
		return bciUploadEnabled;
	}

	public void setBciUploadEnabled(boolean bciUploadEnabled) {
		this.bciUploadEnabled = bciUploadEnabled;
	}

	public List<BciFieldConfiguration> getBciUploadFields() {
		return bciUploadFields;
	}

	public CaseEnum getCaseOfData() {
		return caseOfData;
	}

	public void setCaseOfData(CaseEnum caseOfData) {
		this.caseOfData = caseOfData;
	}

	public CharacterSetEnum getCharacterSet() {
		return characterSet;
	}

	public void setCharacterSet(CharacterSetEnum characterSet) {
		this.characterSet = characterSet;
	}

	public DateFormatEnum getDownloadDateFormat() {
		return downloadDateFormat;
	}

	public void setDownloadDateFormat(DateFormatEnum downloadDateFormat) {
		this.downloadDateFormat = downloadDateFormat;
	}

	public boolean isDownloadIsolateEnabled() {
		return downloadIsolateEnabled;
	}

	public void setDownloadIsolateEnabled(boolean downloadIsolateEnabled) {
		this.downloadIsolateEnabled = downloadIsolateEnabled;
	}

	public Object getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(Object fieldLength) {
		this.fieldLength = fieldLength;
	}

	public SimpleBciEntitySelector getFieldsToIgnore() {
		return fieldsToIgnore;
	}

	public long getId() {
		return id;
	}

	public int getMinimumLabIDWidth() {
		return minimumLabIDWidth;
	}

	public void setMinimumLabIDWidth(int minimumLabIDWidth) {
		this.minimumLabIDWidth = minimumLabIDWidth;
	}

	public boolean isMultiOrganismHostCodesAllowed() {
		return multiOrganismHostCodesAllowed;
	}

	public void setMultiOrganismHostCodesAllowed(boolean multiOrganismHostCodesAllowed) {
		this.multiOrganismHostCodesAllowed = multiOrganismHostCodesAllowed;
	}

	public char getPaddingCharacter() {
		return paddingCharacter;
	}

	public int getPosition() {
		return position;
	}

	public boolean isSendDeducedDrugs() {
		return sendDeducedDrugs;
	}

	public void setSendDeducedDrugs(boolean sendDeducedDrugs) {
		this.sendDeducedDrugs = sendDeducedDrugs;
	}

	public boolean isSendDisabledWithCommentDrugs() {
		return sendDisabledWithCommentDrugs;
	}

	public void setSendDisabledWithCommentDrugs(boolean sendDisabledWithCommentDrugs) {
		this.sendDisabledWithCommentDrugs = sendDisabledWithCommentDrugs;
	}

	public boolean isSendDrugForDashInterpretation() {
		return sendDrugForDashInterpretation;
	}

	public void setSendDrugForDashInterpretation(boolean sendDrugForDashInterpretation) {
		this.sendDrugForDashInterpretation = sendDrugForDashInterpretation;
	}

	public boolean isSendDrugForIEInterpretation() {
		return sendDrugForIEInterpretation;
	}

	public void setSendDrugForIEInterpretation(boolean sendDrugForIEInterpretation) {
		this.sendDrugForIEInterpretation = sendDrugForIEInterpretation;
	}

	public boolean isSendPreliminaryResults() {
		return sendPreliminaryResults;
	}

	public void setSendPreliminaryResults(boolean sendPreliminaryResults) {
		this.sendPreliminaryResults = sendPreliminaryResults;
	}

	public boolean isSendSuppressedDrugs() {
		return sendSuppressedDrugs;
	}

	public void setSendSuppressedDrugs(boolean sendSuppressedDrugs) {
		this.sendSuppressedDrugs = sendSuppressedDrugs;
	}

	public boolean isSendSuppressedMIC() {
		return sendSuppressedMIC;
	}

	public void setSendSuppressedMIC(boolean sendSuppressedMIC) {
		this.sendSuppressedMIC = sendSuppressedMIC;
	}

	public boolean isSendSuppressedTests() {
		return sendSuppressedTests;
	}

	public void setSendSuppressedTests(boolean sendSuppressedTests) {
		this.sendSuppressedTests = sendSuppressedTests;
	}

	public boolean isSendingToObserva() {
		return sendingToObserva;
	}

	public void setSendingToObserva(boolean sendingToObserva) {
		this.sendingToObserva = sendingToObserva;
	}

	public boolean isUpdateDuplicateDemographics() {
		return updateDuplicateDemographics;
	}

	public void setUpdateDuplicateDemographics(boolean updateDuplicateDemographics) {
		this.updateDuplicateDemographics = updateDuplicateDemographics;
	}

	public Object getUploadDateFormat() {
		return uploadDateFormat;
	}

	public void setUploadDateFormat(Object uploadDateFormat) {
		this.uploadDateFormat = uploadDateFormat;
	}
}
