/*
 * Carries the laboratory-wide settings as one value. The long constructor fills most fields from
 * its arguments, while a few (cassette style, McFarland flag, HLS messaging version, all benches,
 * device identifier) are set only through setters afterwards. Getters and setters pass references
 * through unchanged, so arrays such as benches, instruments and organism modifiers are shared with
 * whoever supplied or read them. clone makes an independent copy by writing the whole object to
 * bytes with Java serialization and reading it back, so a screen can edit the copy and discard it
 * without touching the original.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.LabReportPrintEnum;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageRetentionEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.enums.hls.HlsMessagingVersionEnum;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * clone below builds its copy by serialization and never calls Object.clone, so the Cloneable
 * marker does not affect how the copy is made.
 */
public class GeneralConfigInfo extends AbstractValueObject implements Cloneable {

    /**
     * Written into the bytes clone produces and checked when they are read back; within one clone
     * call the same class does both, so the value always matches there.
     */
    private static final long serialVersionUID = 1L;

    private String facilityName;
    /**
     * Not a constructor argument: it stays null until setCassetteStyle is called, and clone copies
     * whatever is set at that moment.
     */
    private CassetteStyleEnum cassetteStyle;
    /**
     * Also outside the constructor; it stays false until setMcFarlandEnabled is called.
     */
    private boolean mcFarlandEnabled;
    /**
     * Filled only by setAllBenches and kept apart from benchNameList, which the constructor fills
     * from its bench argument; clone copies both arrays.
     */
    private BenchInfo[] allBenches;
    /**
     * Only setUniqueDeviceIdentifier writes it, so it is null before that call.
     */
    private String uniqueDeviceIdentifier;
    private String remoteLicenseCode;
    private ExtCommunicationOptionEnum extCommunicationOption;
    /**
     * Receives the constructor's benchActiveVOList argument; getBenchNameList returns this same
     * array object, not a copy.
     */
    private BenchInfo[] benchNameList;
    /**
     * The caller's array is stored by reference, both here and in setInstrument, so writing into
     * that array later changes this configuration.
     */
    private InstrumentInfo[] instrument;
    private String customerNumber;
    private LabApplicationEnum labEnum;
    /**
     * This int and the next two are stored as given, with no range check in this class.
     * GeneralConfigInfoValidator holds the bounds (1 to 60 for the inactivity timer), so a value
     * such as 0 or 61 is kept unless the caller tests it first.
     */
    private int inActivityTimer;
    private int removeIsoFromActiveWorkTime;
    private int maintainIsolateDownload;
    private String systemNumber;
    private boolean enable21CFR;
    private boolean enableLongTermStorage;
    private boolean enableAutomaticBackup;
    /**
     * Kept as plain text and never checked against the file system here; an empty or null location
     * is stored as is.
     */
    private String defaultBackupLocation;
    private String computerLocation;
    /**
     * Set independently of the three autoPrint flags that follow. This class never ties them
     * together, so turning this off leaves autoPrintLabReport and the others unchanged.
     */
    private boolean enableAutoPrintLabRep;
    private boolean autoPrintLabReport;
    private boolean autoPrintChartReport;
    private boolean autoPrintAESDetailReport;
    private LabReportPrintEnum labReportPrint;
    private String defaultPdfLabReportLocation;
    private boolean promptToPrintLabRepAfterQualAndReview;
    private boolean enableBench;
    private boolean enablePatientProductDemographics;
    private String defaultPrinter;
    private boolean enableDuplicateIsolateCheck;
    private boolean enableAlarmNonQcIsolates;
    private UserManagementSystemEnum techListSource;
    private boolean enableBreakpointCategory;
    /**
     * Shares the caller's array like the other array fields, both in the constructor and in
     * setOrgModifierList.
     */
    private OrgModifierInfo[] orgModifierList;
    private FmlaItMessagingVersionEnum fmlaItMessagingVersion;
    /**
     * Unlike fmlaItMessagingVersion just above, this is not a constructor argument; it stays null
     * until setHlsMessagingVersion is called.
     */
    private HlsMessagingVersionEnum hlsMessagingVersion;
    /**
     * An int with no bounds check, so a negative count is stored as given.
     */
    private int remoteUsersAllowed;
    /**
     * Written by the constructor and by setCardUsageAge; getCardUsageRetention reads it back.
     */
    private CardUsageRetentionEnum cardUsageRetention;
    /**
     * Set only by the constructor. There is no setter, so it keeps that value for the object's
     * whole life and clone copies it unchanged.
     */
    private boolean usCustomer;
    /** A configuration read from the database holds valid isolate timers. */
    private boolean maintainIsolateDownloadValid = true;

    /**
     * Takes 35 positional arguments in an order different from the field declarations. Many share
     * a type, so the compiler cannot catch a swapped pair: e.g. removeIsoFromActiveWorkTime (6th)
     * and inActivityTimer (7th) are both int. Arrays are stored as passed, not copied. Fields
     * missing from this list (cassetteStyle, mcFarlandEnabled, allBenches, uniqueDeviceIdentifier,
     * hlsMessagingVersion) keep their defaults.
     */
    public GeneralConfigInfo(boolean enable21CFR, BenchInfo[] benchActiveVOList, OrgModifierInfo[] orgModifierList, boolean enableBench, String facilityName, int removeIsoFromActiveWorkTime, int inActivityTimer, boolean enableAutoPrintLabRep, boolean autoPrintLabReport, boolean autoPrintChartReport, boolean autoPrintAESDetailReport, LabReportPrintEnum labReportPrint, String defaultPdfLabReportLocation, boolean promptToPrintLabRepAfterQualAndReview, InstrumentInfo[] instrument, LabApplicationEnum labEnum, boolean enablePatientProductDemographics, String customerNumber, String systemNumber, boolean enableAutomaticBackup, String defaultBackupLocation, boolean enableLongTermStorage, boolean enableBreakpointCategory, String remoteLicenseCode, int remoteUsersAllowed, int maintainIsolateDownload, String computerLocation, boolean usCustomer, String defaultPrinter, FmlaItMessagingVersionEnum fmlaItMessagingVersion, ExtCommunicationOptionEnum extCommunicationOption, boolean enableDuplicateIsolateCheck, CardUsageRetentionEnum cardUsageRetention, boolean enableAlarmNonQcIsolates, UserManagementSystemEnum techListSource) {
        this.enable21CFR = enable21CFR;
        // The parameter name and the field name differ: the array passed as active benches becomes
        // benchNameList.
        this.benchNameList = benchActiveVOList;
        this.orgModifierList = orgModifierList;
        this.enableBench = enableBench;
        this.facilityName = facilityName;
        this.removeIsoFromActiveWorkTime = removeIsoFromActiveWorkTime;
        this.inActivityTimer = inActivityTimer;
        this.enableAutoPrintLabRep = enableAutoPrintLabRep;
        this.autoPrintLabReport = autoPrintLabReport;
        this.autoPrintChartReport = autoPrintChartReport;
        this.autoPrintAESDetailReport = autoPrintAESDetailReport;
        this.labReportPrint = labReportPrint;
        this.defaultPdfLabReportLocation = defaultPdfLabReportLocation;
        this.promptToPrintLabRepAfterQualAndReview = promptToPrintLabRepAfterQualAndReview;
        this.instrument = instrument;
        this.labEnum = labEnum;
        this.enablePatientProductDemographics = enablePatientProductDemographics;
        this.customerNumber = customerNumber;
        this.systemNumber = systemNumber;
        this.enableAutomaticBackup = enableAutomaticBackup;
        this.defaultBackupLocation = defaultBackupLocation;
        this.enableLongTermStorage = enableLongTermStorage;
        this.enableBreakpointCategory = enableBreakpointCategory;
        this.remoteLicenseCode = remoteLicenseCode;
        this.remoteUsersAllowed = remoteUsersAllowed;
        this.maintainIsolateDownload = maintainIsolateDownload;
        this.computerLocation = computerLocation;
        this.usCustomer = usCustomer;
        this.defaultPrinter = defaultPrinter;
        this.fmlaItMessagingVersion = fmlaItMessagingVersion;
        this.extCommunicationOption = extCommunicationOption;
        this.enableDuplicateIsolateCheck = enableDuplicateIsolateCheck;
        this.cardUsageRetention = cardUsageRetention;
        this.enableAlarmNonQcIsolates = enableAlarmNonQcIsolates;
        this.techListSource = techListSource;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public CassetteStyleEnum getCassetteStyle() {
        return cassetteStyle;
    }

    public void setCassetteStyle(CassetteStyleEnum cassetteStyle) {
        this.cassetteStyle = cassetteStyle;
    }

    public boolean isMcFarlandEnabled() {
        return mcFarlandEnabled;
    }

    public void setMcFarlandEnabled(boolean mcFarlandEnabled) {
        this.mcFarlandEnabled = mcFarlandEnabled;
    }

    public void setAllBenches(BenchInfo[] allBenches) {
        this.allBenches = allBenches;
    }

    public void setUniqueDeviceIdentifier(String uniqueDeviceIdentifier) {
        this.uniqueDeviceIdentifier = uniqueDeviceIdentifier;
    }

    public String getRemoteLicenseCode() {
        return remoteLicenseCode;
    }

    public void setRemoteLicenseCode(String remoteLicenseCode) {
        this.remoteLicenseCode = remoteLicenseCode;
    }

    public ExtCommunicationOptionEnum getExtCommunicationOption() {
        return extCommunicationOption;
    }

    public void setExtCommunicationOption(ExtCommunicationOptionEnum extCommunicationOption) {
        this.extCommunicationOption = extCommunicationOption;
    }

    /**
     * Returns the stored array itself, so editing its elements edits this configuration; a screen
     * that may cancel should work on clone() instead.
     */
    public BenchInfo[] getBenchNameList() {
        return benchNameList;
    }

    /**
     * Replaces only this reference; allBenches is not touched.
     */
    public void setBenchNameList(BenchInfo[] benchNameList) {
        this.benchNameList = benchNameList;
    }

    public InstrumentInfo[] getInstrument() {
        return instrument;
    }

    public void setInstrument(InstrumentInfo[] instrument) {
        this.instrument = instrument;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public LabApplicationEnum getLabEnum() {
        return labEnum;
    }

    public void setLabEnum(LabApplicationEnum labEnum) {
        this.labEnum = labEnum;
    }

    public int getInActivityTimer() {
        return inActivityTimer;
    }

    public void setInActivityTimer(int inActivityTimer) {
        this.inActivityTimer = inActivityTimer;
    }

    public int getRemoveIsoFromActiveWorkTime() {
        return removeIsoFromActiveWorkTime;
    }

    public void setRemoveIsoFromActiveWorkTime(int removeIsoFromActiveWorkTime) {
        this.removeIsoFromActiveWorkTime = removeIsoFromActiveWorkTime;
    }

    public int getMaintainIsolateDownload() {
        return maintainIsolateDownload;
    }

    public void setMaintainIsolateDownload(int maintainIsolateDownload) {
        this.maintainIsolateDownload = maintainIsolateDownload;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public boolean isEnable21CFR() {
        return enable21CFR;
    }

    public void setEnable21CFR(boolean enable21CFR) {
        this.enable21CFR = enable21CFR;
    }

    public boolean isEnableLongTermStorage() {
        return enableLongTermStorage;
    }

    public void setEnableLongTermStorage(boolean enableLongTermStorage) {
        this.enableLongTermStorage = enableLongTermStorage;
    }

    public boolean isEnableAutomaticBackup() {
        return enableAutomaticBackup;
    }

    public void setEnableAutomaticBackup(boolean enableAutomaticBackup) {
        this.enableAutomaticBackup = enableAutomaticBackup;
    }

    public String getDefaultBackupLocation() {
        return defaultBackupLocation;
    }

    public void setDefaultBackupLocation(String defaultBackupLocation) {
        this.defaultBackupLocation = defaultBackupLocation;
    }

    public String getComputerLocation() {
        return computerLocation;
    }

    public void setComputerLocation(String computerLocation) {
        this.computerLocation = computerLocation;
    }

    public boolean isEnableAutoPrintLabRep() {
        return enableAutoPrintLabRep;
    }

    public void setEnableAutoPrintLabRep(boolean enableAutoPrintLabRep) {
        this.enableAutoPrintLabRep = enableAutoPrintLabRep;
    }

    public boolean isAutoPrintLabReport() {
        return autoPrintLabReport;
    }

    public void setAutoPrintLabReport(boolean autoPrintLabReport) {
        this.autoPrintLabReport = autoPrintLabReport;
    }

    public boolean isAutoPrintChartReport() {
        return autoPrintChartReport;
    }

    public void setAutoPrintChartReport(boolean autoPrintChartReport) {
        this.autoPrintChartReport = autoPrintChartReport;
    }

    public boolean isAutoPrintAESDetailReport() {
        return autoPrintAESDetailReport;
    }

    public void setAutoPrintAESDetailReport(boolean autoPrintAESDetailReport) {
        this.autoPrintAESDetailReport = autoPrintAESDetailReport;
    }

    public LabReportPrintEnum getLabReportPrint() {
        return labReportPrint;
    }

    public void setLabReportPrint(LabReportPrintEnum labReportPrint) {
        this.labReportPrint = labReportPrint;
    }

    public String getDefaultPdfLabReportLocation() {
        return defaultPdfLabReportLocation;
    }

    public void setDefaultPdfLabReportLocation(String defaultPdfLabReportLocation) {
        this.defaultPdfLabReportLocation = defaultPdfLabReportLocation;
    }

    public boolean isPromptToPrintLabRepAfterQualAndReview() {
        return promptToPrintLabRepAfterQualAndReview;
    }

    public void setPromptToPrintLabRepAfterQualAndReview(boolean promptToPrintLabRepAfterQualAndReview) {
        this.promptToPrintLabRepAfterQualAndReview = promptToPrintLabRepAfterQualAndReview;
    }

    public boolean isEnableBench() {
        return enableBench;
    }

    public void setEnableBench(boolean enableBench) {
        this.enableBench = enableBench;
    }

    public boolean isEnablePatientProductDemographics() {
        return enablePatientProductDemographics;
    }

    public void setEnablePatientProductDemographics(boolean enablePatientProductDemographics) {
        this.enablePatientProductDemographics = enablePatientProductDemographics;
    }

    public String getDefaultPrinter() {
        return defaultPrinter;
    }

    public void setDefaultPrinter(String defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }

    public boolean isEnableDuplicateIsolateCheck() {
        return enableDuplicateIsolateCheck;
    }

    public void setEnableDuplicateIsolateCheck(boolean enableDuplicateIsolateCheck) {
        this.enableDuplicateIsolateCheck = enableDuplicateIsolateCheck;
    }

    public boolean isEnableAlarmNonQcIsolates() {
        return enableAlarmNonQcIsolates;
    }

    public void setEnableAlarmNonQcIsolates(boolean enableAlarmNonQcIsolates) {
        this.enableAlarmNonQcIsolates = enableAlarmNonQcIsolates;
    }

    public UserManagementSystemEnum getTechListSource() {
        return techListSource;
    }

    public void setTechListSource(UserManagementSystemEnum techListSource) {
        this.techListSource = techListSource;
    }

    public boolean isEnableBreakpointCategory() {
        return enableBreakpointCategory;
    }

    public void setEnableBreakpointCategory(boolean enableBreakpointCategory) {
        this.enableBreakpointCategory = enableBreakpointCategory;
    }

    public OrgModifierInfo[] getOrgModifierList() {
        return orgModifierList;
    }

    public void setOrgModifierList(OrgModifierInfo[] orgModifierList) {
        this.orgModifierList = orgModifierList;
    }

    public FmlaItMessagingVersionEnum getFmlaItMessagingVersion() {
        return fmlaItMessagingVersion;
    }

    public void setFmlaItMessagingVersion(FmlaItMessagingVersionEnum fmlaItMessagingVersion) {
        this.fmlaItMessagingVersion = fmlaItMessagingVersion;
    }

    public HlsMessagingVersionEnum getHlsMessagingVersion() {
        return hlsMessagingVersion;
    }

    public void setHlsMessagingVersion(HlsMessagingVersionEnum hlsMessagingVersion) {
        this.hlsMessagingVersion = hlsMessagingVersion;
    }

    public int getRemoteUsersAllowed() {
        return remoteUsersAllowed;
    }

    public void setRemoteUsersAllowed(int remoteUsersAllowed) {
        this.remoteUsersAllowed = remoteUsersAllowed;
    }

    public CardUsageRetentionEnum getCardUsageRetention() {
        return cardUsageRetention;
    }

    /**
     * The only setter for cardUsageRetention. Its parameter name differs from the field, but the
     * value it stores is exactly what getCardUsageRetention returns next.
     */
    public void setCardUsageAge(CardUsageRetentionEnum cardUsageAge) {
        this.cardUsageRetention = cardUsageAge;
    }

    public boolean isUsCustomer() {
        return usCustomer;
    }

    public boolean isMaintainIsolateDownloadValid() {
        // True for every object built by the constructor, since the field starts true and no
        // method here assigns it; clone carries the current value across.
        return maintainIsolateDownloadValid;
    }

    /**
     * A deep copy (through serialization), so that editing the copy or the objects it holds leaves
     * this configuration unchanged.
     */
    @Override
    public Object clone() {
        // Serialization walks the whole object graph, so the objects inside the arrays are written
        // and read back as well, whereas Object.clone would copy only the array references.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // try-with-resources closes the output stream before toByteArray runs, and closing
            // flushes any object data still buffered; reading the bytes earlier could give an
            // incomplete stream.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            // Reads back a new instance with fresh arrays. The result is typed Object, so callers
            // cast it to GeneralConfigInfo.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy the general configuration", e);
        }
    }
}
