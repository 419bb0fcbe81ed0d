package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.datamanagement.DataManagementUploadBSImpl;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.ds.alarm.AlarmDS;
import com.melvetor.ren.ds.demographics.IPatientHelper;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.Date;

/**
 * A collection of methods for auto updating the demographics and isolates based on BCI DM data.
 */
public class DataDownloadUpdateHelper {

    private static final CommonLogger LOGGER = new CommonLogger(DataDownloadUpdateHelper.class);

    /**
     * These collaborators are only set through the setters below; each public method assumes the
     * ones it uses have been set.
     */
    private IDemographicsUpdater demographicsUpdater;

    private IBciToRenInfoTransform bciToRenInfoTransform;

    private IPatientHelper patientHelper;

    private IOrganismUpdater organismUpdater;

    private AlarmDS alarmDS;

    /**
     * Auto Update the patients and specimens. If the patient is not yet in the database, the patient and specimen are inserted. If the
     * patient is already in the database, the patient and specimen record is updated.
     *
     * @param downloadInfo the parsed bci message
     * @param bciAlarmSource the source used for raised alarms
     * @throws BciMarshallingException
     */
    public void updatePatient(final DataManagementDownloadInfo downloadInfo, final BciAlarmSourceEnum bciAlarmSource)
            throws BciMarshallingException, IsolateOptimisticLockException, SystemException {

        // A download without a patient is skipped silently: no validation, no alarm.
        if (!downloadInfo.hasPatient()) {
            // Nothing to update without a patient
            return;
        }

        // BCI validations
        BciDownloadDataValidator validator = new BciDownloadDataValidator();
        // Validation runs before any transform, so invalid data throws before anything is written.
        validator.validatePatientData(downloadInfo);

        final PatientInfo patientInfo = bciToRenInfoTransform.toPatientInfo(downloadInfo);

        final Iterable<SpecimenInfo> specimenInfos = bciToRenInfoTransform.toSpecimenInfos(downloadInfo);

        // The duplicate flag was copied onto the download info by the message transforms.
        updateDemographics(patientInfo, specimenInfos, downloadInfo.isUpdateDuplicateDemographics(), bciAlarmSource);
    }


    /**
     * Report download failure, as an alarm.
     *
     * @param ex the marshalling failure
     */
    public void reportDownloadFailure(final BciMarshallingException ex) {

        // The transforms store the alarm source as a code; it is mapped back to the enum here.
        BciAlarmSourceEnum alarmSource = BciAlarmSourceEnum.getByCode(ex.getBciAlarmSource());
        SystemMessage message = ex.createPopulatedException().getSystemMessage();
        // Translation fills the localized text into the message in place, so it must run before
        // getLocalizedText.
        TranslatorFactory.getInstance().getTranslator().translate(DataManagementUploadBSImpl.class, "message", message);

        String localizedMessage = message.getLocalizedText();
        LOGGER.debug("reportDownloadFailure()", "Creating alarm with " + ex.getBciAlarmSource() + " message " + localizedMessage);

        // Failure to create the alarm is logged, not rethrown, so reporting never throws
        // RenDSInternalException.
        try {
            // CRITICAL = 2, WARNING = 1, INFO = 0
            alarmDS.addBCIAlarm(
                new Date(),
                localizedMessage,
                "",
                2,
                alarmSource);
        } catch (RenDSInternalException e) {
            LOGGER.fatal("reportDownloadFailure()", "Unable to create alarm: " + localizedMessage, e);
        }
    }

    /**
     * Handle download failure, as an alarm.
     *
     * @param ex the failure
     * @param bciAlarmSource the source used for the alarm
     */
    public void reportDownloadFailure(final SystemException ex, final BciAlarmSourceEnum bciAlarmSource) {

        SystemMessage sysMessage = ex.getSystemMessage();

        try {
            // Translate
            TranslatorFactory.getInstance().getTranslator().translate(this, sysMessage);

            // CRITICAL = 2, WARNING = 1, INFO = 0
            alarmDS.addBCIAlarm(
                new Date(),
                sysMessage.getLocalizedText(),
                sysMessage.getMessageCode().toString(),
                2,
                bciAlarmSource);
        } catch (RenDSInternalException e) {
            LOGGER.fatal("reportDownloadFailure()", "Unable to create alarm: " + sysMessage.getLocalizedText(), e);
        }
    }


    /**
     * Auto Update the patient demographics. If the patient is not yet in the database, the patient and specimen are inserted. If the
     * patient is already in the database, the patient and specimen record is updated.
     *
     * @param patientInfo the patient info
     * @param specimenInfos the specimen infos
     * @param updateDuplicateDemographics if TRUE, update the demographics on all isolates with the same LAB_ID
     * @throws SystemException
     * @throws IsolateOptimisticLockException
     */
    private void updateDemographics(final PatientInfo patientInfo, final Iterable<SpecimenInfo> specimenInfos,
        final boolean updateDuplicateDemographics, final BciAlarmSourceEnum bciAlarmSource)
        throws IsolateOptimisticLockException, SystemException {

        // Isolates are looked up separately for each specimen's lab id. An exception from one
        // specimen stops the remaining ones.
        for (final SpecimenInfo specimenInfo : specimenInfos) {
            IsolateIdWrapper[] isolateWrappers = patientHelper.getIsolateWrappersByLabIdWithNoSpecimen(specimenInfo.getLabId());
            demographicsUpdater.updateDemographics(patientInfo, specimenInfo, updateDuplicateDemographics, isolateWrappers, bciAlarmSource);
        }
    }

    /**
     * Update isolate with data from the BCI Download.
     *
     * @param downloadIsolateInfo the download isolate info on LabId, Isolate Number, etc...
     * @param isDownloadIsolateEnabled whether an invalid accession number raises an alarm instead of an update
     * @param organismUpdateMaxTries the max number tries to update the organism when it is locked.
     * @param linkName the link name
     * @param bciAlarmSource the source used for raised alarms
     * @param message the received message
     */
    public void updateIsolate(final DownloadIsolateInfo downloadIsolateInfo, boolean isDownloadIsolateEnabled,
        final int organismUpdateMaxTries, String linkName, BciAlarmSourceEnum bciAlarmSource, String message) {
        LOGGER.info("starting updateIsolate");

        // A missing isolate info is a no-op.
        if (downloadIsolateInfo == null) {
            return;
        }

        SystemMessageCode messageCode = organismUpdater.validateAccessionNumber(downloadIsolateInfo.getAccessionNumber());

        // With isolate download enabled, an invalid accession number raises an alarm and nothing
        // is updated. With it disabled, the validation result is ignored and the update proceeds.
        if (isDownloadIsolateEnabled && messageCode != null) {
            organismUpdater.sendAccessionNumberAlarm(messageCode, downloadIsolateInfo.getAccessionNumber(), linkName, message, bciAlarmSource);
        } else {
            // Auto update organisms
            boolean isUpdateSuccessul = false;
            // Bounds the attempts, e.g. 3 gives at most 3 tries. A value of 0 or less makes no
            // attempt and goes straight to the alarm.
            int attempts = organismUpdateMaxTries;
            while (!isUpdateSuccessul && attempts-- > 0) {
                try {
                    // Isolates are reloaded on each attempt, so a retry works on fresh versions.
                    IsolateIdWrapper[] isolateIdWrappers = patientHelper.getIsolateWrappersByLabIdAndIsolateNumber(downloadIsolateInfo
                        .getAccessionNumber().getLabId(), downloadIsolateInfo.getAccessionNumber().getIsolateNumber());
                    organismUpdater.updateIsolate(isolateIdWrappers, linkName, downloadIsolateInfo, bciAlarmSource);
                    isUpdateSuccessul = true;
                } catch (IsolateOptimisticLockException e) {
                    LOGGER.debug("updateIsolate", "updateIsolate exception: " + e.getClass(), e);
                    isUpdateSuccessul = false;
                    // The counter was already decremented, so maximum minus remaining is the
                    // attempt just made, e.g. max 3, first failure: 3 - 2 = #1.
                    LOGGER.warning("updateIsolate(...)", "Attempt #" + (organismUpdateMaxTries - attempts) + " to update isolate"
                        + " with BCI download failed.");
                }

                // If the update failed, wait the configured delay before another try
                if (!isUpdateSuccessul) {
                    // The delay is given in seconds, default 10, so 10000 ms. A non-numeric
                    // property throws NumberFormatException out of this method, and 0 skips the
                    // wait. The wait also follows the last failed attempt, before the alarm.
                    long secDelay = Long.parseLong(System.getProperty("REN.base.bci.download.retry.delay", "10"));
                    try {
                        // wait needs this object's monitor. A notify on this instance or an
                        // interrupt ends the delay early, and the next attempt follows.
                        if (secDelay > 0) {
                            synchronized (this) {
                                this.wait(secDelay * 1000);
                            }
                        }
                    } catch (InterruptedException e) {
                        // Just continue and do the next retry
                    }
                }
            }

            if (!isUpdateSuccessul) {
                // The alarm is raised only after every attempt failed with an optimistic lock
                // exception. Other exceptions propagate without an alarm.
                alarmWhenAutoLinkFailed(downloadIsolateInfo.getLabId(), downloadIsolateInfo.getIsolateNumber(), bciAlarmSource);
            }
        }
    }


    /**
     * When the auto link functionality does not succeed due to an optimistic lock exception, raise an alarm in this case.
     *
     * @param labId the lab id to use in the message
     * @param isolateNumber the isolate number to use in the message
     */
    private void alarmWhenAutoLinkFailed(final String labId, final String isolateNumber, final BciAlarmSourceEnum bciAlarmSource) {

        // If updating the isolates fails. Raise an alarm
        SystemMessage isolateLockSystemMessage = newIsolateLockSystemMessage(labId, isolateNumber);

        LOGGER.warning("reportDownloadFailure()", "Creating " + bciAlarmSource.getCode()
            + " alarm with message " + isolateLockSystemMessage.getDeveloperMessage());

        // lob a BCI alert
        try {
            // CRITICAL = 2, WARNING = 1, INFO = 0
            alarmDS.addBCIAlarm(
                new Date(),
                isolateLockSystemMessage.getLocalizedText(),
                "",
                1,
                bciAlarmSource);
        } catch (RenDSInternalException e) {
            LOGGER.fatal("reportDownloadFailure()", "Unable to create " + bciAlarmSource.getCode()
                + " alarm: " + isolateLockSystemMessage.getDeveloperMessage(), e);
        }
    }

    /**
     *
     * Generate a localizable exception about a failure of autolink.
     *
     * @param labId the lab id to use in the message
     * @param isolateNumber the isolate number to use in the message
     * @return the localized system message
     */
    private SystemMessage newIsolateLockSystemMessage(final String labId, final String isolateNumber) {
        // The English text becomes the developer message. Translation then fills in the localized
        // text used for the alarm.
        SystemMessage systemMessage = new SystemMessage(buildAutolinkErrorMessage(labId, isolateNumber),
            RenSystemMessageCode.WARN_BCI_ISOLATE_OPTIMISTIC_LOCK_FAILURE);
        TranslatorFactory.getInstance().getTranslator().translate(DataManagementUploadBSImpl.class, "message", systemMessage);
        return systemMessage;
    }

    /**
     * When the auto link functionality does not succeed due to an optimistic lock exception, generate the message in this case.
     *
     * @param labId the lab id to use in the message
     * @param isolateNumber the isolate number to use in the message
     * @return the string message
     */
    private String buildAutolinkErrorMessage(final String labId, final String isolateNumber) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Failed to get a lock to update one of the isolates with the lab id ");
        stringBuilder.append(labId);
        stringBuilder.append(" and isolate number ");
        stringBuilder.append(isolateNumber);
        stringBuilder.append(".");

        return stringBuilder.toString();
    }


    /**
     * Setter injection for demographicsUpdater
     */
    public void setDemographicsUpdater(final IDemographicsUpdater demographicsUpdater) {
        this.demographicsUpdater = demographicsUpdater;
    }

    /**
     * Setter injection for organismUpdater
     */
    public void setOrganismUpdater(final IOrganismUpdater organismUpdater) {
        this.organismUpdater = organismUpdater;
    }

    /**
     * Setter injection for patientHelper
     */
    public void setPatientHelper(final IPatientHelper helper) {
        this.patientHelper = helper;
    }


    /**
     * Setter injection for alarmDS
     */
    public void setAlarmDS(final AlarmDS alarmDS) {
        this.alarmDS = alarmDS;
    }

    /**
     * Setter injection for bciToRenInfoTransform
     */
    public void setBciToRenTransform(final IBciToRenInfoTransform transform) {
        this.bciToRenInfoTransform = transform;
    }
}
