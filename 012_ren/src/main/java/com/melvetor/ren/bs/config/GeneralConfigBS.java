/*
 * Declares the business-service contract for lab-wide general configuration. It covers read
 * accessors for feature flags, retention ages and counts, identity strings such as facility,
 * instrument, customer and system, review policy and application type. It also covers update
 * operations for general settings, the bench list and result-validation rules. Accessors that
 * declare ReadBSException can fail on data access, while the others declare no checked exception.
 * Implementations also take part in end-of-day maintenance through the inherited process
 * interface. getGeneralConfiguration exposes the whole domain record, and
 * FlexPrepCassetteConfigBSImpl reads its McFarland flag from it.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.InvalidConfigChangeBSException;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.LabApplicationEnum;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
import com.melvetor.ren.common.value.config.ResultValidationInfo;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Extending EndOfDayMaintenanceProcess means any implementation can be driven by the end-of-day
 * job as well as by configuration screens.
 */
public interface GeneralConfigBS extends BS, EndOfDayMaintenanceProcess{

    public VersionInfo[] getVersionData( boolean includeDetails ) throws ReadBSException;
    
    public ComponentInfo getProductVersionData() throws ReadBSException;
    public ComponentInfo getProductVersionData( boolean debugUpdate ) throws ReadBSException;
    
    public boolean getEnable21CFR();
    
    public boolean getEnableBench();
    
    public boolean getEnableDemographics();
    
    public boolean getEnableLongTermStorage();
    
    public boolean getBatchReviewEnabled();
    
    public LabApplicationEnum getLaboratoryApplication();
    
    public boolean getLisPresent();

    public boolean getElectronicSignatureEnabled();
    
    public boolean getAutoPrintLabReport();
    
    public int getNotifierSleepLength();
    
    public String getFacilityName();
    
    public int getTimeToRemoveIsoFromActiveWork();
    
    public int getTimeToMaintainIsolateDownload();
    
    public int getInActivityTimer();
    
    public boolean isPromptToPrintLabRepAfterQualAndReview();
    
    public String getInstrumentName();
    
    public String getCustomerNumber();

    public String getSystemNumber();
    
    public boolean getEnableReviewMICDiscrepancies();

    public boolean getEnableReviewTherapeuticInterpretations();
    
    public PhenotypeInfo[] getPhenotypeList();
    
    public boolean isReviewed(Phenotype p);
    
    /**
     * Review policy is exposed separately for non-QC isolates, for QC isolates and for a single
     * given isolate.
     */
    public ReviewIsolateEnum getReviewIsolateEnumForNonQCIsolates();
    public ReviewIsolateEnum getReviewIsolateEnumForQCIsolates();
    public ReviewIsolateEnum getReviewIsolateEnum( Isolate isolate );
    
    /**
     * Besides the create, read and update failures, a rejected change and a session-audit failure
     * reach the caller as their own checked types.
     */
    public void updateGeneralConfigData(GeneralConfigInfo config)  throws CreateBSException, ReadBSException, UpdateBSException, InvalidConfigChangeBSException, RenSessionAuditBSException;

    /**
     * Takes the whole bench list as one array. Unlike updateGeneralConfigData, it declares no
     * UpdateBSException or InvalidConfigChangeBSException.
     */
    public void updateBenchList( BenchInfo[] benchList )  throws CreateBSException, ReadBSException, RenSessionAuditBSException;
    
    /**
     * Declares InvalidConfigChangeBSException, so validation settings can be refused as a whole
     * rather than partly applied.
     */
    public void updateResultValidationInfo( ResultValidationInfo resultInfo)  throws ReadBSException, UpdateBSException, InvalidConfigChangeBSException;
    
    public int getLogFileAge() throws ReadBSException;
    
    public int getBarcodeRetentionLength() throws ReadBSException;
    
    public int getArchiveInterval() throws ReadBSException;
    
    /**
     * This is the only age accessor in this group that declares no ReadBSException.
     */
    public int getSpecimenAge();
    
    public int getInstStatusAge() throws ReadBSException;
    
    public int getInactiveIsolateCount() throws ReadBSException;
    
    public int getInactiveQCCount() throws ReadBSException;
    
    public int getAuditAge() throws ReadBSException;
    
    public int getMaxCommunicationWait() throws ReadBSException;
    
    
    public boolean isClinicalApplication();
    
    public boolean isIndustryApplication();
    
    public GeneralConfiguration getGeneralConfiguration();
    
    public String getMelvetorVitekBase();
    
    public boolean getEnableAutomaticBackup();
    
    public boolean isOrgQuantityAssignedToIsolate( OrgModifierInfo info );
    
    public ExtCommunicationOptionEnum getExtCommunicationOption();
    
    public boolean isEnableDuplicateIsolateCheck();
    
    public boolean isEnableAlarmNonQcIsolates();
    
    /**
     * Returns a boxed Integer while the setter below takes a primitive int, and unboxing a null
     * result would throw NullPointerException.
     */
    public Integer getHL7LisMessagePort();
    
    public void setHL7LisMessagePort( int port );
    /**
     * This send port has a setter but no matching getter in this interface.
     */
    public void setHL7LisMessageSendPort( int sendPort );

    /**
     * Interface fields are implicitly public, static and final, so this key is shared by every
     * implementation and caller.
     */
    static final String ALLOW_EXPIRED_BARCODES_ENV_VAR = "REN.config.allowExpiredBarcodes";
    public boolean getAllowExpiredBarcodesDevOnly();
    public void setAllowExpiredBarcodesDevOnly( boolean allowExpiredBarcodes );

    /**
     * Redeclared with BSException in its throws clause. It takes the data workspace that the
     * end-of-day pass is run for.
     */
    @Override
    public void endOfDayProcessing( DataWorkspaceEnum workspace ) throws BSException;
}
