/*
 * Reads and updates the application's single general configuration record, plus the bench,
 * instrument, organism modifier and phenotype review data that is edited alongside it. Almost
 * every getter fetches the one GeneralConfiguration entity through
 * generalConfigurationDA.getSingleInstance() and returns one field, with nothing cached between
 * calls. The two update entry points, updateGeneralConfigData and updateResultValidationInfo,
 * first check authorization through violationBS, then set values on the loaded entities and write
 * audit entries through sessionAuditBS. Benches removed from the list are only flagged;
 * endOfDayProcessing later removes flagged benches that nothing references. A few port and
 * development settings live in JVM system properties instead of the database.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.ObjectNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.BenchIDGenerationStrategy;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.InvalidConfigChangeBSException;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.config.LabApplicationEnum;
import com.melvetor.ren.common.value.config.OrgInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
import com.melvetor.ren.common.value.config.ResultValidationInfo;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.common.value.instrument.message.AuthOnMessage;
import com.melvetor.ren.common.value.instrument.message.AuthSetModeMessage;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.commonkb.KBPhenotype;
import com.melvetor.ren.commonkb.KBResistanceMechanism;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDA;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.bci.BciMessageDA;
import com.melvetor.ren.domain.bci.BciMessageDAImpl;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.configuration.OrgModifierDA;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;
import com.melvetor.ren.domain.configuration.ResultValidation;
import com.melvetor.ren.domain.configuration.ResultValidationDA;
import com.melvetor.ren.domain.configuration.ResultValidationDAImpl;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.ScrollableResults;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Collaborator services are injected through setters and must be set before the methods that use
 * them run. Several data-access objects start with default implementations that setters can
 * replace.
 */
public class GeneralConfigBSImpl extends RenBaseBS implements GeneralConfigBS
{

    /**
     * The same name is used twice in deleteBciMessages: first as a JVM system property, then as an
     * environment variable.
     */
    protected static final String MELVETOR_INSTALL_DIR_ENV_VAR = "MELVETOR_INSTALL_DIR";
    protected static final String BCI_ROOT_FOLDER = "BciRoot";
    protected static final String BCI_LINK_FOLDER = "BCILink";
    /**
     * These are subfolders of the install directory's BCILink/BciRoot path that deleteBciMessages
     * removes when the external communication option switches to or from BCI.
     */
    protected static final String[] BCI_DATA_FOLDERS = { "pending", "ftpData", "ftpRoot", "rs232Root" };

    /**
     * This default implementation can be replaced through setGeneralConfigurationDA. Every
     * configuration getter and both update methods go through this object.
     */
    private GeneralConfigurationDA generalConfigurationDA = new GeneralConfigurationDAImpl();
    private ResultValidationDA resultValidationDA = new ResultValidationDAImpl();
    /**
     * There is no default instance, so setBenchDA must run before updateBenchList; otherwise the
     * first bench lookup fails with a NullPointerException.
     */
    private BenchDA benchDA;
    private BciConfigBS bciConfigBS;
    /**
     * Only used by updateBenchList, to derive a bench ID from the name of a bench the caller is
     * adding.
     */
    private BenchIDGenerationStrategy benchIDGenerationStrategy;

    private static final CommonLogger logger = new CommonLogger(GeneralConfigBSImpl.class);

    public static final String PROP_PREFIX = "REN.VersionVerification.";
    public static final String VERSION_CHECKSUM_FILE_PATH = PROP_PREFIX + "versionFile";

    public static final String COPYRIGHT_DATE = "REN.Config.Copyright.date";

    /**
     * Supplies the logged-in user name and id for audit entries and for the authorization-on
     * broadcast, and records bench and organism modifier events.
     */
    private RenSessionAuditBS sessionAuditBS;
    /**
     * Used only by broadcastEnabling21CFR to send authorization messages to attached instruments.
     */
    private InstrumentBS instrumentBS;
    @SuppressWarnings("squid:S1450")
    private InstrumentDA instrumentDA = new InstrumentDAImpl();
    private ViolationBS violationBS;
    private SRFConfigBS srfConfigBS;
    private VersionUtilities versionUtil;

    /**
     * Used for active-isolate scans and for counts that decide whether review mode or demographics
     * changes are allowed.
     */
    private IsolateDA isolateDA = new IsolateDAImpl();
    /**
     * Used to delete all pending BCI messages when the communication option changes to or from
     * BCI.
     */
    private BciMessageDA bciMessageDA = new BciMessageDAImpl();
    private OrgModifierDA orgModifierDA = new OrgModifierDAImpl();

    @SuppressWarnings("squid:S1444")
    private String melvetorVitekBase;

    @Override
    public String getMelvetorVitekBase()
    {
        return melvetorVitekBase;
    }

    public void setMelvetorVitekBase(String melvetorVitekBase)
    {
        this.melvetorVitekBase = melvetorVitekBase;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getEnable21CFR()
     */
    @Override
    public boolean getEnable21CFR()
    {
        // This and the getters that follow each re-read the single configuration record on every
        // call, so they see updates made earlier in the same unit of work.
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnable21CFR();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getEnableBench()
     */
    @Override
    public boolean getEnableBench()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnableBench();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getEnableAutomaticBackup()
     */
    @Override
    public boolean getEnableAutomaticBackup()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnableAutomaticBackup();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getEnableDemographics()
     */
    @Override
    public boolean getEnableDemographics()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnableDemographics();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getEnableLongTermStorage()
     */
    @Override
    public boolean getEnableLongTermStorage()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnableLongTermStorage();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getBatchReviewEnabled()
     */
    @Override
    public boolean getBatchReviewEnabled()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isBatchReviewEnabled();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getLaboratoryApplication()
     */
    @Override
    public LabApplicationEnum getLaboratoryApplication()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getLaboratoryApplicationMode();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getLisPresent()
     */
    @Override
    public boolean getLisPresent()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isLisPresent();
    }
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getElectronicSignatureEnabled()
     */
    @Override
    public boolean getElectronicSignatureEnabled()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isElectronicSignatureEnabled();
    }
    
    @Override
    public boolean getAutoPrintLabReport()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isAutoPrintLabReport();
    }

    public ExtCommunicationOptionEnum getExtCommunicationEnum()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getExtCommunicationOption();
    }

    @Override
    public int getNotifierSleepLength()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getNotifierSleepLength();
    }

    @Override
    public ReviewIsolateEnum getReviewIsolateEnumForNonQCIsolates()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getReviewIsolateMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnableDuplicateIsolateCheck()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnableDuplicateIsolateCheck();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getReviewIsolateEnum(com.melvetor.ren.domain.isolate.Isolate)
     */
    @Override
    public ReviewIsolateEnum getReviewIsolateEnum(Isolate isolate)
    {
        // A null isolate fails here with a NullPointerException. QC isolates get the mode derived
        // by getReviewIsolateEnumForQCIsolates; all others get the stored mode unchanged.
        if (isolate.isQCIsolate())
        {
            return this.getReviewIsolateEnumForQCIsolates();
        }
        else
        {
            return this.getReviewIsolateEnumForNonQCIsolates();
        }
    }

    /**
     * This method will fetch the review isolate mode for qc isolates based on review isolate mode
     * for non-qc isolates defined in general configuration. <BR>
     * For that based on non-qc review isolate mode - following review isolate modes will be chosen
     * for qc isolates <BR>
     * If non-qc review isolate mode is No Review Or Approve then REVIEW_ALL_ISOLATES will be
     * selected for qc <BR>
     * If non-qc review isolate mode is Review Critical then REVIEW_ALL_ISOLATES will be selected
     * for qc <BR>
     * If non-qc review isolate mode is Review And Approve Critical then
     * REVIEW_AND_APPROVE_ALL_ISOLATES will be selected for qc <BR>
     * If non-qc review isolate mode is Review All Isolates then REVIEW_ALL_ISOLATES will be
     * selected for qc <BR>
     * If non-qc review isolate mode is Review And Approve All Isolates then
     * REVIEW_AND_APPROVE_ALL_ISOLATES will be selected for qc <BR>
     */
    @Override
    public ReviewIsolateEnum getReviewIsolateEnumForQCIsolates()
    {
        ReviewIsolateEnum nonQCConfig = this.getReviewIsolateEnumForNonQCIsolates();
        // Both the no-review mode and the review-critical mode are raised to review-all for QC
        // isolates.
        if (nonQCConfig.isNoReviewOrApprove() || nonQCConfig.isReviewCritical())
        {
            return ReviewIsolateEnum.REVIEW_ALL_ISOLATES;
        }
        else if (nonQCConfig.isReviewAndApproveCritical())
        {
            return ReviewIsolateEnum.REVIEW_AND_APPROVE_ALL_ISOLATES;
        }
        else
        {
            // Any other stored value is returned unchanged, so QC isolates use exactly the non-QC
            // setting in those cases.
            return nonQCConfig;
        }
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getFacilityName()
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public String getFacilityName()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getFacilityName();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getTimeToRemoveIsoFromActiveWork()
     */
    @Override
    public int getTimeToRemoveIsoFromActiveWork()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getTimeToInactivateIsolate();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getTimeToMaintainIsolateDownload()
     */
    @Override
    public int getTimeToMaintainIsolateDownload()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getTimeToMaintainIsolateDownload();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getInActivityTimer()
     */
    @Override
    public int getInActivityTimer()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        // The update method fills this field from GeneralConfigInfo.getInActivityTimer().
        return configuration.getInactivityInterval();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#isPromptToPrintLabRepAfterQualAndReview()
     */
    @Override
    public boolean isPromptToPrintLabRepAfterQualAndReview()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isPromptToPrintLabRepAfterQualAndReview();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getInstrumentName()
     */
    @Override
    public String getInstrumentName()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getInstrumentName();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getCustomerNumber()
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public String getCustomerNumber()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getCustomerNumber();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getSystemNumber()
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public String getSystemNumber()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getSystemNumber();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getEnableReviewMICDiscrepancies()
     */
    @Override
    public boolean getEnableReviewMICDiscrepancies()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnableMicDiscrepanciesReview();
    }
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getEnableReviewTherapeuticInterpretations()
     */
    @Override
    public boolean getEnableReviewTherapeuticInterpretations() {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getEnableTherapeuticInterpretationReview();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getPhenotypeList()
     */
    @Override
    public PhenotypeInfo[] getPhenotypeList()
    {
        // Builds one PhenotypeInfo for each ResultValidation row, so an empty table gives an empty
        // array. Each row's phenotype supplies the resistance mechanism name and the organism
        // details.
        List<ResultValidation> resultValidations = resultValidationDA.getAll();
        List<PhenotypeInfo> phenotypeList = new ArrayList<>(resultValidations.size());

        for (ResultValidation resultValidation : resultValidations)
        {
            KBPhenotype phenotype = resultValidation.getPhenotype();
            KBResistanceMechanism resMech = phenotype.getResistanceMechanism();
            KBOrganism organism = phenotype.getOrganism();
            // The organism is wrapped with its KB id handle, mnemonic and name so callers can show
            // it without touching the KB entity.
            OrgInfo orgInfo = new OrgInfo(new KBHandle(organism.getId()), organism.getMnemo(), organism.getName());
            // The handle carries the phenotype id taken from the ResultValidation row.
            // setPhenotypeList later uses that id to find the row again.
            phenotypeList.add(new PhenotypeInfo
                    (new KBHandle(resultValidation.getPhenotypeId()),
                            resMech.getName(), orgInfo, resultValidation.isReview()));
        }

        // Passing a zero-length array lets toArray allocate a result array of exactly the list's
        // size.
        return phenotypeList.toArray(new PhenotypeInfo[0]);
    }

    @Override
    public boolean isReviewed(Phenotype candidate)
    {
        // Rejects null before the key lookup, so callers get an IllegalArgumentException instead
        // of a NullPointerException.
        if (candidate == null)
        {
            throw new IllegalArgumentException("candidate parameter must be non-null");
        }

        int phenotypeKey = candidate.getPhenotypeKey();
        // The int phenotype key is widened to long because ResultValidation rows are looked up by
        // the phenotype id. For example, key 42 looks up row id 42L.
        ResultValidation resultValidation = resultValidationDA.getById((long)phenotypeKey);

        boolean isReviewed;
        // A missing row means "not reviewed" and only logs a warning, so a phenotype with no
        // settings never stops the caller.
        if (resultValidation == null)
        {
            // Missing result validation settings are treated as not reviewed
            isReviewed = false;
            logger.warning("Failed to retrieve result validation settings for phenotype " + phenotypeKey);
        }
        else
        {
            isReviewed = (resultValidation.isReview());
        }

        return isReviewed;
    }

    /**
     * Writes back the review flag only for entries whose hasChanged() is true; unchanged entries
     * cost no lookup. No save call is made; the new value is set on the loaded ResultValidation
     * entity.
     */
    private void setPhenotypeList(PhenotypeInfo[] phenotypeList)
            throws ReadBSException, UpdateBSException
    {
        for (PhenotypeInfo phenotype : phenotypeList)
        {
            if (phenotype.hasChanged())
            {
                // The looked-up row is used without a null check, so an entry whose handle has no
                // matching row fails with a NullPointerException.
                ResultValidation resultValidation =
                        resultValidationDA.getById(phenotype.getKBHandle().getId());
                resultValidation.setReview(phenotype.isUserSelected());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getVersionData(boolean)
     */
    @Override
    public VersionInfo[] getVersionData(boolean majorOnlyOnProductVersion) throws ReadBSException
    {
        // Delegates entirely to the injected VersionUtilities, which must be set through
        // setVersionUtilities first.
        return versionUtil.getVersionData(majorOnlyOnProductVersion);
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getProductVersionData()
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ComponentInfo getProductVersionData() throws ReadBSException
    {
        // The no-argument form asks for the full version (majorOnly = false), not only the major
        // part.
        return (getProductVersionData(false));
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getProductVersionData(boolean)
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ComponentInfo getProductVersionData(boolean majorOnly) throws ReadBSException
    {
        ComponentInfo productVersionData = versionUtil.getProductVersionData(majorOnly);

        return productVersionData;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#updateGeneralConfigData(com.melvetor.ren.common.value.config.GeneralConfigInfo)
     */
    @Override
    public void updateGeneralConfigData(GeneralConfigInfo info)
            throws ReadBSException, CreateBSException, UpdateBSException,
            InvalidConfigChangeBSException, RenSessionAuditBSException
    {
        // Starts as true so that, when the demographics setting is not being changed, the later
        // checks let the new value through and no error is thrown.
        boolean allowPatientProductDemographicsChange = true;
        try
        {
            // Authorization comes first. An unauthorized user gets an UpdateBSException before any
            // configuration value is touched.
            if (violationBS.isUserAuthorized())
            {
                GeneralConfiguration genConfig = generalConfigurationDA.getSingleInstance();
                genConfig.setEnable21CFR(info.isEnable21CFR());
                // The new 21CFR mode is broadcast to instruments right after the flag is set and
                // before the other fields. A broadcast failure throws an UpdateBSException, which
                // stops the rest of the update.
                broadcastEnabling21CFR(info.isEnable21CFR());

                genConfig.setRemoteLicenseCode(info.getRemoteLicenseCode());

                genConfig.setEnableBench(info.isEnableBench());
                genConfig.setMcFarlandEnabled(info.isMcFarlandEnabled());
                genConfig.setFacilityName(info.getFacilityName());
                genConfig.setInactivityInterval(info.getInActivityTimer());
                genConfig.setAutoPrintLabReport(info.isEnableAutoPrintLabRep());
                genConfig.setLabReportPrint(info.getLabReportPrint());
                genConfig.setAutoPrintIncludeChartReport(info.isAutoPrintChartReport());
                genConfig.setAutoPrintIncludeLabReport(info.isAutoPrintLabReport());
                genConfig.setAutoPrintIncludeAESDetailReport(info.isAutoPrintAESDetailReport());
                genConfig.setDefaultPdfLabReportLocation(info.getDefaultPdfLabReportLocation());
                genConfig.setPromptToPrintLabRepAfterQualAndReview(info.isPromptToPrintLabRepAfterQualAndReview());
                genConfig.setEnableAutomaticBackup(info.isEnableAutomaticBackup());
                genConfig.setDefaultBackupLocation(info.getDefaultBackupLocation());
                genConfig.setEnableLongTermStorage(info.isEnableLongTermStorage());
                genConfig.setEnableBreakpointCategory(info.isEnableBreakpointCategory());
                genConfig.setCustomerNumber(info.getCustomerNumber());
                genConfig.setComputerLocation(info.getComputerLocation());
                genConfig.setSystemNumber(info.getSystemNumber());
                genConfig.setUsCustomer(info.isUsCustomer());
                genConfig.setDefaultPrinter(info.getDefaultPrinter());
                genConfig.setEnableDuplicateIsolateCheck(info.isEnableDuplicateIsolateCheck());
                genConfig.setCardUsageRetention(info.getCardUsageRetention());

                // The bench, instrument and organism modifier lists are reconciled before the
                // demographics and communication settings, so their changes are already applied
                // even if a later check throws.
                BenchInfo[] benchNameList = info.getBenchNameList();
                this.updateBenchList(benchNameList);

                InstrumentInfo[] instrumentList = info.getInstrument();
                this.updateInstrumentList(instrumentList);
                updateOrganismModifierList(info.getOrgModifierList());
                // Runs after updateOrganismModifierList so the translations are rebuilt from the
                // modifier list that was just saved.
                bciConfigBS.resynchOrgQtyTranslations();

                // The isolate-state check runs only when the demographics flag actually changes.
                // Resubmitting the same value skips the count query.
                if (this.getEnableDemographics() != info.isEnablePatientProductDemographics())
                {
                    // A false result blocks the demographics flag and the laboratory application
                    // mode below. The rejection is reported by the exception thrown near the end
                    // of this method.
                    allowPatientProductDemographicsChange = this.patientDemographicsChangeAllowed();
                    if (!allowPatientProductDemographicsChange)
                    {
                        logger.warning("Invalid attempt to "
                                + (info.isEnablePatientProductDemographics() ? "enable" : "disable")
                                + " patient demographics mode"
                                );
                    }
                }

                // The demographics flag and laboratory mode are applied together, so a rejected
                // demographics change also leaves the stored laboratory mode as it was.
                if (allowPatientProductDemographicsChange)
                {
                    genConfig.setEnableDemographics(info.isEnablePatientProductDemographics());
                    LabApplicationEnum labEnum = info.getLabEnum();
                    // A null lab mode from the caller fails here with a NullPointerException.
                    // Clinical mode switches SRF off through srfConfigBS.
                    if (labEnum.equals(LabApplicationEnum.CLINICAL))
                    {
                        srfConfigBS.updateSRFEnabled(false);
                    }
                    else if (labEnum.equals(LabApplicationEnum.INDUSTRY))
                    {
                        // Industry mode overrides the demographics value set just above. For
                        // example, a request with demographics enabled and INDUSTRY mode stores
                        // demographics as disabled.
                        genConfig.setEnableDemographics(false);
                    }
                    genConfig.setLaboratoryApplicationMode(labEnum);
                }

                ExtCommunicationOptionEnum infoExtCommunicationOption = info.getExtCommunicationOption();
                ExtCommunicationOptionEnum savedExtCommunicationOption = genConfig.getExtCommunicationOption();
                // Messages and folders are purged only when BCI is the old or the new option.
                // Switching between two non-BCI options keeps them, and an unchanged option does
                // nothing. A null stored option throws a NullPointerException here.
                if (!savedExtCommunicationOption.equals(infoExtCommunicationOption))
                {
                    if (infoExtCommunicationOption.equals(ExtCommunicationOptionEnum.OPTION_BCI)
                            || savedExtCommunicationOption.equals(ExtCommunicationOptionEnum.OPTION_BCI))
                    {
                        deleteBciMessages();
                    }
                }
                genConfig.setExtCommunicationOption(info.getExtCommunicationOption());
                genConfig.setFmlaItMessagingVersion(info.getFmlaItMessagingVersion());

                // Both retention times are written only when the submitted values are valid. An
                // invalid pair leaves the stored times as they were, but the other settings still
                // apply before the exception below.
                if (info.isMaintainIsolateDownloadValid())
                {
                    genConfig.setTimeToRemoveIsoFromActiveWork(info.getRemoveIsoFromActiveWorkTime());
                    genConfig.setTimeToMaintainIsolateDownload(info.getMaintainIsolateDownload());
                }

                boolean enableDuplicateIsolateCheck = info.isEnableDuplicateIsolateCheck();
                // Turning the duplicate check off clears the duplicate flag on every active
                // isolate, so no isolate stays marked under a check that no longer runs. Turning
                // it on leaves the flags alone.
                if (!enableDuplicateIsolateCheck)
                {
                    final ScrollableResults activeIsolates = isolateDA.getActiveIsolates();
                    while (activeIsolates.next())
                    {
                        // Each scrolled row is an array whose first column holds the Isolate
                        // entity. The flag is changed on the loaded entity with no explicit save.
                        final Isolate isolate = (Isolate) activeIsolates.get()[0];
                        if (!enableDuplicateIsolateCheck && isolate.isDuplicate())
                        {
                            isolate.setDuplicate(false);
                        }
                    }
                }
                genConfig.setEnableAlarmNonQcIsolates(info.isEnableAlarmNonQcIsolates());

                genConfig.setTechListSource(info.getTechListSource());
                // The two validation failures are raised only after all other settings have been
                // set on the entity. Callers get the exception after those changes are made, not
                // before them.
                if (!allowPatientProductDemographicsChange)
                {
                    throw new InvalidConfigChangeBSException("Change not allowed - Isolates in invalid states",
                                new SystemMessage(RenSystemMessageCode.GENERAL_CONFIG_PATIENT_DEMOGRAPHICS_ERROR));
                }

                // Checked after the demographics error, so if both are invalid only the
                // demographics message is reported.
                if (!info.isMaintainIsolateDownloadValid())
                {
                    throw new InvalidConfigChangeBSException("Change not allowed - Maintain Isolate Download value invalid",
                                new SystemMessage(RenSystemMessageCode.GENERAL_CONFIG_MAINTAIN_ISOLATE_DOWNLOAD_ERROR));
                }
            }
            else
            {
                logger.warning("isUserAuthorized", "User is not Supervisor");
                throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
                                new SystemMessage(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR));
            }
        }
        catch (UserManagementException | BOInvalidParameterException | ObjectNotFoundException e)
        {
            throw new UpdateBSException(new SystemMessage(
                    RenSystemMessageCode.GENERAL_CONFIG_UPDATE_DATA_ERROR), e);
        }
    }

    private void deleteBciMessages()
    {
        // Database messages are removed first, so a failure while deleting folders later cannot
        // leave the pending messages behind.
        int numberofDeletedMessages = bciMessageDA.deleteAllMessages();
        logger.fine("Deleted [" + numberofDeletedMessages + "] undeliveried BCI Messages");

        // The install directory comes from the JVM system property if set. Otherwise it comes from
        // the environment variable of the same name, or a fixed default path when that variable is
        // unset or empty.
        String installDir = System.getProperty(MELVETOR_INSTALL_DIR_ENV_VAR,
                                               StringUtils.defaultIfEmpty(System.getenv(MELVETOR_INSTALL_DIR_ENV_VAR),
                                                                          "d:\\biomerieux"));
        File installPath = new File(installDir);
        File bciLinkPath = new File(installPath, BCI_LINK_FOLDER);
        File bciLinkRootPath = new File(bciLinkPath, BCI_ROOT_FOLDER);

        // Each folder is deleted on its own. A folder that is absent or cannot be removed is only
        // logged as a warning, and the remaining folders are still attempted.
        for (String folder : BCI_DATA_FOLDERS)
        {
            try
            {
                File folderToDelete = new File(bciLinkRootPath, folder);
                FileUtils.forceDelete(folderToDelete);
                logger.fine("Deleted BCILink folder " + folder);
            }
            catch (Exception e)
            {
                logger.warning("deleteBciMessages", "Unable to delete BCILink folder " + folder + ". "
                        + ExceptionUtils.getMessage(e) + ". " + ExceptionUtils.getRootCauseMessage(e));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#endOfDayProcessing(com.melvetor.ren.common.enums.DataWorkspaceEnum)
     */
    @Override
    public void endOfDayProcessing( DataWorkspaceEnum workspace) throws BSException
    {
        // ACTIVE removes the benches flagged for deletion, INACTIVE does nothing, and any other
        // value throws an internal error. A null workspace is logged and then fails with a
        // NullPointerException at the first comparison.
        logger.info("endOfDayProcessing", "Processing the " + workspace + " workspace");

        if (workspace.equals(DataWorkspaceEnum.ACTIVE))
        {
            int benchesDeleted = deleteBenches();
            logger.fine("Number of benches deleted by End of Day Processing = " + benchesDeleted);
        }
        else if (!workspace.equals(DataWorkspaceEnum.INACTIVE))
        {
            throw new UpdateBSException("Workspace value: " + workspace,
                        new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
        }
    }

    /**
     * Batch deletes benches that are marked for deletion and no longer referenced by any isolate
     * or cassette. Called by end of day processing.
     *
     * @return number of benches deleted
     */
    public int deleteBenches()
    {
        // This is a native SQL statement. A bench is removed only when its delete flag is set and
        // no isolate or cassette row still references it, so a flagged bench still in use survives
        // until a later run.
        String queryString = "delete from bench"
            + " where delete = true"
            + " and id not in (select bench_id from isolate)"
            + " and id not in (select bench_id from cassette) ";
        // Returns the number of rows the database reports as deleted, which endOfDayProcessing
        // logs.
        return HibernateUtil.getCurrentSession().createSQLQuery(queryString).executeUpdate();
    }

    /**
     * Reconciles the stored active modifiers with the submitted list in two passes. The first pass
     * saves every submitted entry and creates any entry not matched by id. The second pass
     * soft-deletes stored modifiers missing from the list, except predefined ones.
     */
    protected void updateOrganismModifierList(OrgModifierInfo[] orgModifierInfoList) throws RenSessionAuditBSException
    {
        List<OrgModifier> modifiers = orgModifierDA.getActiveOrgModifiers();

        String userName = sessionAuditBS.getLoggedInUsername();

        ApplicationEventEnum orgModifierCreatedEnum = ApplicationEventEnum.ORGANISM_MODIFIER_CREATED;
        String orgModifierCreatedComment = orgModifierCreatedEnum.getLocalizedText();

        for (OrgModifierInfo orgModifierInfo : orgModifierInfoList)
        {
            // Entries with id 0, or with an id no active modifier has, become new modifiers, and
            // each one gets a created audit entry with its text as the new value.
            OrgModifier modifier = getOrgModifier(modifiers, orgModifierInfo);
            if (modifier == null)
            {
                modifier = new OrgModifier();

                sessionAuditBS.addApplicationEntry(userName,orgModifierCreatedEnum, "",
                        orgModifierInfo.getOrgModifier(), orgModifierCreatedComment);
            }

            // Text and quantity are overwritten and saved for both new and existing modifiers, so
            // every submitted entry is written even when nothing changed.
            modifier.setOrgModifier(orgModifierInfo.getOrgModifier());
            modifier.setOrgQuantity(orgModifierInfo.getOrgQuantity());
            orgModifierDA.save(modifier);
        }

        ApplicationEventEnum ordModifierDeletedEnum = ApplicationEventEnum.ORGANISM_MODIFIER_DELETED;
        String orgModifierDeletedComment = ordModifierDeletedEnum.getLocalizedText();

        // Only the active modifiers loaded before the first pass are checked, so modifiers created
        // above are never considered for deletion.
        for (OrgModifier orgModifier : modifiers)
        {
            OrgModifierInfo orgModifierInfo = getOrgModifierInfo(orgModifierInfoList, orgModifier);
            // For example, if stored modifiers 5 and 7 exist and the list holds only id 5,
            // modifier 7 is flagged deleted and audited unless it is predefined. Predefined
            // modifiers can never be removed this way.
            if (orgModifierInfo == null && !(orgModifier.isPredefined()))
            {
                orgModifier.setDeleted(true);

                sessionAuditBS.addApplicationEntry(userName, ordModifierDeletedEnum, orgModifier.getOrgModifier(),
                        "", orgModifierDeletedComment);
                orgModifierDA.save(orgModifier);
            }
        }
    }

    private OrgModifierInfo getOrgModifierInfo(OrgModifierInfo[] orgModifierInfoList, OrgModifier orgModifier)
    {
        for (OrgModifierInfo orgModifierInfo : orgModifierInfoList)
        {
            // The id > 0 guard keeps unsaved entries from matching a stored modifier.
            if (orgModifierInfo.getId() > 0 && orgModifierInfo.getId() == orgModifier.getId())
            {
                return orgModifierInfo;
            }
        }
        return null;
    }

    private OrgModifier getOrgModifier(List<OrgModifier> modifiers, OrgModifierInfo orgModifierInfo)
    {
        // An id of 0 marks an entry with no stored row yet, so there is nothing to match and the
        // caller creates it.
        if (orgModifierInfo.getId() == 0) //OrgModifierInfo not persisted yet to hibernate
        {
            return null;
        }

        for (OrgModifier orgModifier : modifiers)
        {
            if (orgModifierInfo.getId() == orgModifier.getId())
            {
                return orgModifier;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void updateResultValidationInfo(ResultValidationInfo info)
            throws ReadBSException, UpdateBSException, InvalidConfigChangeBSException
    {
        // Starts false and becomes true only when the review mode is unchanged or the
        // isolate-state check passes. Any other path ends in InvalidConfigChangeBSException.
        boolean reviewStateChangeAllowed = false;

        try
        {
            if (violationBS.isUserAuthorized())
            {
                GeneralConfiguration genConfig = generalConfigurationDA.getSingleInstance();

                // Phenotype review flags and the four review options are applied before the mode
                // check, so they are already set when a rejected mode change throws.
                this.setPhenotypeList(info.getPhenotypeList());
                genConfig.setBatchReviewEnabled(info.isEnableBatchReview());
                genConfig.setElectronicSignatureEnabled(info.isEnableElectronicSignature());
                genConfig.setEnableMicDiscrepanciesReview(info.isEnableReviewMICDiscrepancies());
                genConfig.setEnableTherapeuticInterpretationReview(info.isEnableReviewTherapeuticInterpretations());
                ReviewIsolateEnum reviewIsolateEnum = info.getReviewIsolateEnum();
                // The submitted mode is compared with the stored non-QC mode. The isolate-state
                // count query runs only for a real change.
                if (!reviewIsolateEnum.equals(getReviewIsolateEnumForNonQCIsolates()))
                {
                    if (reviewStateChangeAllowed())
                    {
                        genConfig.setReviewIsolateMode(reviewIsolateEnum);
                        reviewStateChangeAllowed = true;
                    }
                }
                else
                {
                    reviewStateChangeAllowed = true;
                }
                if (!reviewStateChangeAllowed)
                {
                    throw new InvalidConfigChangeBSException("Change not allowed - Isolates in invalid states",
                                new SystemMessage(RenSystemMessageCode.GENERAL_CONFIG_RESULT_RELEASE_STEPS_ERROR));
                }
            }
            else
            {
                throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
                                new SystemMessage(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR));
            }
        }
        catch (UserManagementException e)
        {
            throw new UpdateBSException(
                    new SystemMessage(RenSystemMessageCode.GENERAL_CONFIG_UPDATE_DATA_ERROR), e);
        }
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#updateBenchList(com.melvetor.ren.common.value.config.BenchInfo[])
     */
    @Override
    public void updateBenchList(BenchInfo[] benchList)
            throws CreateBSException, ReadBSException, RenSessionAuditBSException
    {
        // Collects the ids of every bench present in the submitted list. Any active bench whose id
        // is not collected is flagged for deletion at the end.
        Set<Long> excludeBenchIds = new HashSet<>();

        for (BenchInfo benchInfo : benchList)
        {
            String name = benchInfo.getName();
            // A null handle marks a bench the user has just added. Its ID comes from the name
            // through the generation strategy.
            if (benchInfo.getBOHandle() == null)
            {
                String benchID = this.benchIDGenerationStrategy.createBenchId(name);
                boolean delete = false;
                String desc    = "";

                // The returned bench's id is recorded and stored back into the caller's BenchInfo,
                // so the caller's array now holds a handle for the new bench.
                Bench bench = benchDA.findOrCreateFromActive(benchID, name, desc, delete);
                excludeBenchIds.add(bench.getId());
                IDHandle postgresHandle = new IDHandle(bench.getId());
                benchInfo.setBOHandle(postgresHandle);
                String userName = sessionAuditBS.getLoggedInUsername();
                sessionAuditBS.addApplicationEntry(userName, ApplicationEventEnum.BENCH_CREATED,
                        "", bench.getName(), ApplicationEventEnum.BENCH_CREATED.toString());
            }
            else
            {
                IDHandle handle = benchInfo.getBOHandle();
                // Existing benches are loaded by handle id and renamed to the submitted name even
                // if the name is unchanged.
                Bench bench = benchDA.getById(handle.getId());
                String oldName = bench.getName();
                bench.setName(name);
                // A bench flagged for deletion elsewhere but still in the submitted list is
                // revived: its delete flag is cleared and a severe message is logged.
                if (bench.getDelete())
                {
                    logger.severe("Bench : " + bench.getBenchID() + " : " + oldName + " is changed to : "
                            + name + " while it is deleted by another user ? "
                            + name + " is back alive now !");

                    bench.setDelete(false);
                }
                benchDA.save(bench);
                excludeBenchIds.add(bench.getId());
            }
        }
        // Runs after the whole list is processed, so benches created or revived above are already
        // in the exclusion set.
        deleteBenches(excludeBenchIds);
    }

    /**
     * Flags each bench for deletion, saves it and writes a deleted audit entry. The row is
     * physically removed later by the no-argument deleteBenches, and only if no isolate or
     * cassette references it.
     */
    protected void deleteBenches(Set<Long> excludeBenchIds) throws RenSessionAuditBSException
    {
        List<Bench> deleteList = this.getDeleteBenches(excludeBenchIds);
        for (Bench bench : deleteList)
        {
            // Only marked here; end of day processing removes them
            bench.setDelete(true);
            benchDA.save(bench);
            String userName = sessionAuditBS.getLoggedInUsername();
            sessionAuditBS.addApplicationEntry(userName, ApplicationEventEnum.BENCH_DELETED,
                    bench.getName(), "", ApplicationEventEnum.BENCH_DELETED.toString());
        }
    }

    /**
     * Returns the benches from benchDA.getBenches(true) whose ids are not in the exclusion set. An
     * empty set returns all of them.
     */
    protected List<Bench> getDeleteBenches(Set<Long> excludeBenchIds)
    {
        List<Bench> deleteList = new ArrayList<>();
        List<Bench> activeBenches = benchDA.getBenches(true);
        for (Bench bench : activeBenches)
        {
            Long id = bench.getId();
            if (!excludeBenchIds.contains(id))
            {
                deleteList.add(bench);
            }
        }
        return deleteList;
    }

    /**
     * Copies the name and delete flag onto each instrument loaded by its handle id. No save call
     * is made here; the values are set on the loaded entities.
     */
    private void updateInstrumentList(InstrumentInfo[] instrumentList)
    throws ObjectNotFoundException, BOInvalidParameterException
    {
        for (InstrumentInfo instrumentInfo:instrumentList)
        {
            Instrument instrument = instrumentDA.getById(IDHandle.getId(instrumentInfo.getHandle()));

            instrument.setName(instrumentInfo.getName());
            instrument.setDelete(instrumentInfo.isDelete());
        }
    }


    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getArchiveInterval()
     */
    @Override
    public int getArchiveInterval()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getArchiveInterval();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getSpecimenAge()
     */
    @Override
    public int getSpecimenAge()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getSpecimenAge();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getInstStatusAge()
     */
    @Override
    public int getInstStatusAge()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getInstrumentStatusAge();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getInactiveIsolateCount()
     */
    @Override
    public int getInactiveIsolateCount()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getInactiveIsolateCount();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getInactiveQCCount()
     */
    @Override
    public int getInactiveQCCount()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getInactiveQcCount();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getAuditAge()
     */
    @Override
    public int getAuditAge()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getAuditAge();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getMaxCommunicationWait()
     */
    @Override
    public int getMaxCommunicationWait()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getMaxCommunicationWait();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getLogFileAge()
     */
    @Override
    public int getLogFileAge()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getLogFileAge();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getBarcodeRetentionLength()
     */
    @Override
    public int getBarcodeRetentionLength()
    throws ReadBSException
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getBarcodeRetentionLength();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#getExtCommunicationOption()
     */
    @Override
    public ExtCommunicationOptionEnum getExtCommunicationOption()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.getExtCommunicationOption();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOrgQuantityAssignedToIsolate(OrgModifierInfo info)
    {
        // A modifier id with no stored row returns false instead of failing. Otherwise the result
        // is true when at least one active isolate uses the modifier.
        OrgModifier orgModifier = orgModifierDA.getById(info.getId());
        if (orgModifier != null)
        {
            return isolateDA.getCountActiveIsolateWithOrgModifer(orgModifier) > 0;
        }
        return false;
    }

    /**
     * Any isolate reported by the count query blocks the review-mode change. For example, a count
     * of 3 returns false, and only 0 returns true.
     */
    protected boolean reviewStateChangeAllowed()
    {
        boolean result = true;
        long count = isolateDA.countIsolateDisallowingIsolateStateChange();
        if (count > 0)
        {
            result = false;
        }

        return result;
    }

    /**
     * Same rule as the review-mode check, but with the count of isolates that block a demographics
     * change. A count of 0 is the only case that allows it.
     */
    protected boolean patientDemographicsChangeAllowed()
    {
        boolean result = true;
        long count = isolateDA.countIsolateDisallowingPatientDemographicsChange();
        if (count > 0)
        {
            result = false;
        }

        return result;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#isClinicalApplication()
     */
    @Override
    public boolean isClinicalApplication()
    {
        // Reads the stored laboratory mode. If that mode is null, this fails with a
        // NullPointerException.
        return this.getLaboratoryApplication().equals(LabApplicationEnum.CLINICAL);
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.GeneralConfigBS#isIndustryApplication()
     */
    @Override
    public boolean isIndustryApplication()
    {
        return this.getLaboratoryApplication().equals(LabApplicationEnum.INDUSTRY);
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS)
    {
        this.sessionAuditBS = sessionAuditBS;
    }

    public void setInstrumentBS(InstrumentBS instrumentBS)
    {
        this.instrumentBS = instrumentBS;
    }

    public void setViolationBS(ViolationBS violationBS)
    {
        this.violationBS = violationBS;
    }

    public void setSrfConfigBS(SRFConfigBS srfConfigBS)
    {
        this.srfConfigBS = srfConfigBS;
    }

    public void setVersionUtilities(VersionUtilities versionUtil)
    {
        this.versionUtil = versionUtil;
    }

    public GeneralConfigurationDA getGeneralConfigurationDA()
    {
        return this.generalConfigurationDA;
    }

    public void setGeneralConfigurationDA(
            GeneralConfigurationDA generalConfigurationDA)
    {
        this.generalConfigurationDA = generalConfigurationDA;
    }

    /**
     * Instruments always receive the set-mode message with the new flag. The authorization-on
     * message, carrying the logged-in user's id, is sent only when the mode is enabled. Either
     * broadcast's SystemException is rethrown as UpdateBSException.
     */
    private void broadcastEnabling21CFR(boolean enable21CFR) throws UpdateBSException
    {
        try
        {
            //send authSetModeMessage
            AuthSetModeMessage authSetMode = new AuthSetModeMessage(enable21CFR);
            this.instrumentBS.broadcast(authSetMode);

            Boolean enable21CFRText = new Boolean(enable21CFR);
            logger.debug(this.getClass().getName(),
                "authSetMode broadcast to all attached instruments as authorization required = " +
                enable21CFRText.toString()
            );

            //send authOnMessage
            if (enable21CFR)
            {
                String userId = this.sessionAuditBS.getLoggedInUserId();
                AuthOnMessage authOnMessage = new AuthOnMessage(userId);
                this.instrumentBS.broadcast(authOnMessage);
                logger.debug(this.getClass().getName(),
                    "authOnMessage broadcast to all attached instruments as "
                        + enable21CFRText.toString()
                );
            }
        }
        catch (SystemException ex)
        {
            throw new UpdateBSException(ex);
        }
    }

    @Override
    public GeneralConfiguration getGeneralConfiguration()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration;
    }

    public InstrumentDA getInstrumentDA()
    {
        return instrumentDA;
    }

    public void setInstrumentDA(InstrumentDA instrumentDA)
    {
        this.instrumentDA = instrumentDA;
    }

    public void setBciConfigBS(BciConfigBS bciConfigBS)
    {
        this.bciConfigBS = bciConfigBS;
    }

    public void setBenchDA(BenchDA benchDA)
    {
        this.benchDA = benchDA;
    }

    public void setIsolateDA(IsolateDA isolateDA)
    {
        this.isolateDA = isolateDA;
    }

    public void setBciMessageDA(BciMessageDA bciMessageDA)
    {
        this.bciMessageDA = bciMessageDA;
    }

    public void setOrgModifierDA(OrgModifierDA orgModifierDA)
    {
        this.orgModifierDA = orgModifierDA;
    }

    public void setBenchIDGenerationStrategy(BenchIDGenerationStrategy benchIDGenerationStrategy)
    {
        this.benchIDGenerationStrategy = benchIDGenerationStrategy;
    }

    @Override
    public boolean isEnableAlarmNonQcIsolates()
    {
        GeneralConfiguration configuration = generalConfigurationDA.getSingleInstance();
        return configuration.isEnableAlarmNonQcIsolates();
    }

    /**
     * Integer.getInteger returns null when the system property is unset or is not a valid integer,
     * so callers must handle a null port.
     */
    @Override
    public Integer getHL7LisMessagePort()
    {
        return Integer.getInteger("REN.hls.from.lis.message.port");
    }

    @Override
    public void setHL7LisMessagePort(int port)
    {
        // The port is stored only as a JVM system property, not in the configuration record, so it
        // lasts only for this process. getHL7LisMessagePort reads it back.
        System.setProperty("REN.hls.from.lis.message.port", String.valueOf(port));
    }

    @Override
    public void setHL7LisMessageSendPort(int port)
    {
        // This sets the outbound port property. No getter for it exists in this class.
        System.setProperty("REN.hls.to.lis.message.port", String.valueOf(port));
    }

    @Override
    public boolean getAllowExpiredBarcodesDevOnly()
    {
        // Boolean.getBoolean is true only when the system property is present and equals "true"
        // ignoring case; any other value or an absent property gives false.
        return Boolean.getBoolean("REN.config.allowExpiredBarcodes");
    }

    @Override
    public void setAllowExpiredBarcodesDevOnly(boolean allow)
    {
        // The flag lives only in the JVM system properties and is lost when the process restarts.
        System.setProperty("REN.config.allowExpiredBarcodes", String.valueOf(allow));
    }
}
