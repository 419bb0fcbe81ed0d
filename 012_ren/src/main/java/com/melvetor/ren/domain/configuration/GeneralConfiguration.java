/*
 * Holds the system-wide settings as one flat set of values: retention ages and counts, auto-print
 * choices, feature switches, messaging versions, site identity strings and locations, and timing
 * for users and isolates. No method checks a range or ties one setting to another; values are
 * stored and returned as given. Many fields have a getter but no setter, so they cannot be changed
 * through this class's methods after construction. One setting is written under a different name
 * from the one it is read by: setTimeToRemoveIsoFromActiveWork fills the field that
 * getTimeToInactivateIsolate returns.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.LabReportPrintEnum;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageRetentionEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.value.config.LabApplicationEnum;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.enums.hls.HlsMessagingVersionEnum;
import java.io.Serializable;

public class GeneralConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * alarmAge and alarmCount are two separate limits, each stored as given, with no check that it
	 * is positive and no rule linking one to the other.
	 */
	private int alarmAge;
	private int alarmCount;
	/**
	 * Getter only, like auditAge. As an int it is 0 on a new object, and this class fixes no unit
	 * for it.
	 */
	private int archiveInterval;
	private int auditAge;
	/**
	 * The four auto-print flags are independent: autoPrintLabReport and the three include flags
	 * are each read and set on their own. No method here makes the include flags depend on the
	 * main one.
	 */
	private boolean autoPrintIncludeAESDetailReport;
	private boolean autoPrintIncludeChartReport;
	private boolean autoPrintIncludeLabReport;
	private boolean autoPrintLabReport;
	/**
	 * Getter only, and 0 on a new object.
	 */
	private int barcodeRetentionLength;
	/**
	 * Every boolean field starts false on a new object until its setter runs.
	 */
	private boolean batchReviewEnabled;
	/**
	 * Every enum and String field starts null until set, so callers of these getters need to
	 * handle null.
	 */
	private CardUsageRetentionEnum cardUsageRetention;
	private CassetteStyleEnum cassetteStyle;
	private String computerLocation;
	private String customerNumber;
	private String defaultBackupLocation;
	private String defaultPdfLabReportLocation;
	private String defaultPrinter;
	private boolean electronicSignatureEnabled;
	/**
	 * Independent of usCustomer and of electronicSignatureEnabled: setting any one of them leaves
	 * the others unchanged.
	 */
	private boolean enable21CFR;
	private boolean enableAlarmNonQcIsolates;
	private boolean enableAutomaticBackup;
	private boolean enableBench;
	private boolean enableBreakpointCategory;
	private boolean enableDemographics;
	private boolean enableDuplicateIsolateCheck;
	private boolean enableLongTermStorage;
	private boolean enableMicDiscrepanciesReview;
	private boolean enableTherapeuticInterpretationReview;
	private ExtCommunicationOptionEnum extCommunicationOption;
	private String facilityName;
	private FmlaItMessagingVersionEnum fmlaItMessagingVersion;
	private HlsMessagingVersionEnum hlsMessagingVersion;
	/**
	 * inactiveIsolateCount and inactiveQcCount have getters only, so they cannot be changed
	 * through this class. They are separate fields from timeToInactivateIsolate.
	 */
	private int inactiveIsolateCount;
	private int inactiveQcCount;
	private int inactivityInterval;
	/**
	 * Getter only, unlike the other identity strings such as facilityName and systemNumber, which
	 * have setters.
	 */
	private String instrumentName;
	/**
	 * instrumentStatusAge, logFileAge, specimenAge, maxCommunicationWait and notifierSleepLength
	 * are all getter-only ints. Each is 0 on a new object, and this class fixes no unit for any of
	 * them.
	 */
	private int instrumentStatusAge;
	private LabReportPrintEnum labReportPrint;
	private LabApplicationEnum laboratoryApplicationMode;
	/**
	 * Getter only, so this flag cannot be switched through this class, even though
	 * extCommunicationOption, stored separately, has a setter.
	 */
	private boolean lisPresent;
	private int logFileAge;
	private int maxCommunicationWait;
	/**
	 * Getter only. It is 0 on a new object, and nothing here bounds it.
	 */
	private int maxLogonAttempts;
	private boolean mcFarlandEnabled;
	private int notifierSleepLength;
	private boolean promptToPrintLabRepAfterQualAndReview;
	private String remoteLicenseCode;
	/**
	 * Stored apart from batchReviewEnabled; neither setter changes the other.
	 */
	private ReviewIsolateEnum reviewIsolateMode;
	private int specimenAge;
	private String systemNumber;
	private UserManagementSystemEnum techListSource;
	/**
	 * Read by getTimeToInactivateIsolate but written only by setTimeToRemoveIsoFromActiveWork.
	 */
	private int timeToInactivateIsolate;
	private int timeToMaintainIsolateDownload;
	private boolean usCustomer;

	public int getArchiveInterval() {
		return archiveInterval;
	}

	public int getAuditAge() {
		return auditAge;
	}

	public boolean isAutoPrintIncludeAESDetailReport() {
		return autoPrintIncludeAESDetailReport;
	}

	public void setAutoPrintIncludeAESDetailReport(boolean autoPrintIncludeAESDetailReport) {
		this.autoPrintIncludeAESDetailReport = autoPrintIncludeAESDetailReport;
	}

	public boolean isAutoPrintIncludeChartReport() {
		return autoPrintIncludeChartReport;
	}

	public void setAutoPrintIncludeChartReport(boolean autoPrintIncludeChartReport) {
		this.autoPrintIncludeChartReport = autoPrintIncludeChartReport;
	}

	public boolean isAutoPrintIncludeLabReport() {
		return autoPrintIncludeLabReport;
	}

	public void setAutoPrintIncludeLabReport(boolean autoPrintIncludeLabReport) {
		this.autoPrintIncludeLabReport = autoPrintIncludeLabReport;
	}

	public boolean isAutoPrintLabReport() {
		return autoPrintLabReport;
	}

	public void setAutoPrintLabReport(boolean autoPrintLabReport) {
		this.autoPrintLabReport = autoPrintLabReport;
	}

	public int getBarcodeRetentionLength() {
		return barcodeRetentionLength;
	}

	public boolean isBatchReviewEnabled() {
		return batchReviewEnabled;
	}

	public void setBatchReviewEnabled(boolean batchReviewEnabled) {
		this.batchReviewEnabled = batchReviewEnabled;
	}

	public CardUsageRetentionEnum getCardUsageRetention() {
		return cardUsageRetention;
	}

	public void setCardUsageRetention(CardUsageRetentionEnum cardUsageRetention) {
		this.cardUsageRetention = cardUsageRetention;
	}

	public String getComputerLocation() {
		return computerLocation;
	}

	public void setComputerLocation(String computerLocation) {
		this.computerLocation = computerLocation;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getDefaultBackupLocation() {
		return defaultBackupLocation;
	}

	public void setDefaultBackupLocation(String defaultBackupLocation) {
		this.defaultBackupLocation = defaultBackupLocation;
	}

	public String getDefaultPdfLabReportLocation() {
		return defaultPdfLabReportLocation;
	}

	public void setDefaultPdfLabReportLocation(String defaultPdfLabReportLocation) {
		this.defaultPdfLabReportLocation = defaultPdfLabReportLocation;
	}

	public String getDefaultPrinter() {
		return defaultPrinter;
	}

	public void setDefaultPrinter(String defaultPrinter) {
		this.defaultPrinter = defaultPrinter;
	}

	public boolean isElectronicSignatureEnabled() {
		return electronicSignatureEnabled;
	}

	public void setElectronicSignatureEnabled(boolean electronicSignatureEnabled) {
		this.electronicSignatureEnabled = electronicSignatureEnabled;
	}

	public boolean isEnable21CFR() {
		return enable21CFR;
	}

	public void setEnable21CFR(boolean enable21CFR) {
		this.enable21CFR = enable21CFR;
	}

	public boolean isEnableAlarmNonQcIsolates() {
		return enableAlarmNonQcIsolates;
	}

	public void setEnableAlarmNonQcIsolates(boolean enableAlarmNonQcIsolates) {
		this.enableAlarmNonQcIsolates = enableAlarmNonQcIsolates;
	}

	public boolean isEnableAutomaticBackup() {
		return enableAutomaticBackup;
	}

	public void setEnableAutomaticBackup(boolean enableAutomaticBackup) {
		this.enableAutomaticBackup = enableAutomaticBackup;
	}

	public boolean isEnableBench() {
		return enableBench;
	}

	public void setEnableBench(boolean enableBench) {
		this.enableBench = enableBench;
	}

	public boolean isEnableBreakpointCategory() {
		return enableBreakpointCategory;
	}

	public void setEnableBreakpointCategory(boolean enableBreakpointCategory) {
		this.enableBreakpointCategory = enableBreakpointCategory;
	}

	public boolean isEnableDemographics() {
		return enableDemographics;
	}

	public void setEnableDemographics(boolean enableDemographics) {
		this.enableDemographics = enableDemographics;
	}

	public boolean isEnableDuplicateIsolateCheck() {
		return enableDuplicateIsolateCheck;
	}

	public void setEnableDuplicateIsolateCheck(boolean enableDuplicateIsolateCheck) {
		this.enableDuplicateIsolateCheck = enableDuplicateIsolateCheck;
	}

	public boolean isEnableLongTermStorage() {
		return enableLongTermStorage;
	}

	public void setEnableLongTermStorage(boolean enableLongTermStorage) {
		this.enableLongTermStorage = enableLongTermStorage;
	}

	public boolean isEnableMicDiscrepanciesReview() {
		return enableMicDiscrepanciesReview;
	}

	public void setEnableMicDiscrepanciesReview(boolean enableMicDiscrepanciesReview) {
		this.enableMicDiscrepanciesReview = enableMicDiscrepanciesReview;
	}

	/**
	 * A boolean getter named with get rather than is, unlike its neighbours, so callers and bean
	 * tools must use this exact name.
	 */
	public boolean getEnableTherapeuticInterpretationReview() {
		return enableTherapeuticInterpretationReview;
	}

	public void setEnableTherapeuticInterpretationReview(boolean enableTherapeuticInterpretationReview) {
		this.enableTherapeuticInterpretationReview = enableTherapeuticInterpretationReview;
	}

	public ExtCommunicationOptionEnum getExtCommunicationOption() {
		return extCommunicationOption;
	}

	public void setExtCommunicationOption(ExtCommunicationOptionEnum extCommunicationOption) {
		this.extCommunicationOption = extCommunicationOption;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public FmlaItMessagingVersionEnum getFmlaItMessagingVersion() {
		return fmlaItMessagingVersion;
	}

	public void setFmlaItMessagingVersion(FmlaItMessagingVersionEnum fmlaItMessagingVersion) {
		this.fmlaItMessagingVersion = fmlaItMessagingVersion;
	}

	public int getInactiveIsolateCount() {
		return inactiveIsolateCount;
	}

	public int getInactiveQcCount() {
		return inactiveQcCount;
	}

	public int getInactivityInterval() {
		return inactivityInterval;
	}

	/**
	 * Stored as given, with no lower or upper bound applied.
	 */
	public void setInactivityInterval(int inactivityInterval) {
		this.inactivityInterval = inactivityInterval;
	}

	public String getInstrumentName() {
		return instrumentName;
	}

	public int getInstrumentStatusAge() {
		return instrumentStatusAge;
	}

	public LabReportPrintEnum getLabReportPrint() {
		return labReportPrint;
	}

	public void setLabReportPrint(LabReportPrintEnum labReportPrint) {
		this.labReportPrint = labReportPrint;
	}

	public LabApplicationEnum getLaboratoryApplicationMode() {
		return laboratoryApplicationMode;
	}

	public void setLaboratoryApplicationMode(LabApplicationEnum laboratoryApplicationMode) {
		this.laboratoryApplicationMode = laboratoryApplicationMode;
	}

	public boolean isLisPresent() {
		return lisPresent;
	}

	public int getLogFileAge() {
		return logFileAge;
	}

	public int getMaxCommunicationWait() {
		return maxCommunicationWait;
	}

	public boolean isMcFarlandEnabled() {
		return mcFarlandEnabled;
	}

	public void setMcFarlandEnabled(boolean mcFarlandEnabled) {
		this.mcFarlandEnabled = mcFarlandEnabled;
	}

	public int getNotifierSleepLength() {
		return notifierSleepLength;
	}

	public boolean isPromptToPrintLabRepAfterQualAndReview() {
		return promptToPrintLabRepAfterQualAndReview;
	}

	public void setPromptToPrintLabRepAfterQualAndReview(boolean promptToPrintLabRepAfterQualAndReview) {
		this.promptToPrintLabRepAfterQualAndReview = promptToPrintLabRepAfterQualAndReview;
	}

	public String getRemoteLicenseCode() {
		return remoteLicenseCode;
	}

	public void setRemoteLicenseCode(String remoteLicenseCode) {
		this.remoteLicenseCode = remoteLicenseCode;
	}

	public ReviewIsolateEnum getReviewIsolateMode() {
		return reviewIsolateMode;
	}

	public void setReviewIsolateMode(ReviewIsolateEnum reviewIsolateMode) {
		this.reviewIsolateMode = reviewIsolateMode;
	}

	public int getSpecimenAge() {
		return specimenAge;
	}

	public String getSystemNumber() {
		return systemNumber;
	}

	public void setSystemNumber(String systemNumber) {
		this.systemNumber = systemNumber;
	}

	public UserManagementSystemEnum getTechListSource() {
		return techListSource;
	}

	public void setTechListSource(UserManagementSystemEnum techListSource) {
		this.techListSource = techListSource;
	}

	public int getTimeToInactivateIsolate() {
		return timeToInactivateIsolate;
	}

	public int getTimeToMaintainIsolateDownload() {
		return timeToMaintainIsolateDownload;
	}

	/**
	 * Accepts any int, including 0 or a negative value; nothing here interprets it.
	 */
	public void setTimeToMaintainIsolateDownload(int timeToMaintainIsolateDownload) {
		this.timeToMaintainIsolateDownload = timeToMaintainIsolateDownload;
	}

	/**
	 * This is the only way to change timeToInactivateIsolate through this class, because there is
	 * no setter under that field's own name.
	 */
	public void setTimeToRemoveIsoFromActiveWork(int timeToRemoveIsoFromActiveWork) {
		this.timeToInactivateIsolate = timeToRemoveIsoFromActiveWork;
	}

	public boolean isUsCustomer() {
		return usCustomer;
	}

	public void setUsCustomer(boolean usCustomer) {
		this.usCustomer = usCustomer;
	}

	/** @return how many alarms are kept */
	public int getAlarmCount() {
		return alarmCount;
	}

	/**
	 * Accepts any int, including 0 or a negative value; nothing here enforces a minimum.
	 */
	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	/** @return how many days alarms are kept */
	public int getAlarmAge() {
		return alarmAge;
	}

	public void setAlarmAge(int alarmAge) {
		this.alarmAge = alarmAge;
	}

	public int getMaxLogonAttempts() {
		return maxLogonAttempts;
	}

	/**
	 * Getter only, whereas fmlaItMessagingVersion, the other messaging version, has a setter.
	 */
	public HlsMessagingVersionEnum getHlsMessagingVersion() {
		return hlsMessagingVersion;
	}

	/** @return the style of the cassettes the flex-prep station fills */
	public CassetteStyleEnum getCassetteStyle() {
		return cassetteStyle;
	}
}
