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
 * 
 * Helper class encapsulating Isolate/Demographics updating logic that is used during BCI data
 * download.
 * 
 * 
 */
public class DataDownloadUpdateHelper {
  
  private static final CommonLogger LOGGER = new CommonLogger(DataDownloadUpdateHelper.class);
  
  private IDemographicsUpdater demographicsUpdater;
  private IBciToRenInfoTransform bciToRenInfoTransform;
  private IPatientHelper patientHelper;
  private IOrganismUpdater organismUpdater;
  private AlarmDS alarmDS;
  
  public void updatePatient(DataManagementDownloadInfo info, 
      BciAlarmSourceEnum bciAlarmSource) throws BciMarshallingException, IsolateOptimisticLockException, SystemException {
    // Without patient data nothing is validated, transformed or updated.
    if (!info.hasPatient()) {
      return;
    }

    BciDownloadDataValidator downloadDataValidator = new BciDownloadDataValidator();
    // Validation runs before any transform or update, so rejected data changes nothing.
    downloadDataValidator.validatePatientData(info);
    PatientInfo patientInfo = bciToRenInfoTransform.toPatientInfo(info);
    Iterable<SpecimenInfo> specimenInfos = bciToRenInfoTransform.toSpecimenInfos(info);
    updateDemographics(patientInfo,
        specimenInfos,
        info.isUpdateDuplicateDemographics(),
        bciAlarmSource);
  }
  
  /**
   * Creates an alarm for an exception thrown during the import of BCI download data.
   * @param ex
   */
  public void reportDownloadFailure(final BciMarshallingException ex) {
    // Create an alarm with the exception's translated message.
    BciAlarmSourceEnum alarmSource = BciAlarmSourceEnum.getByCode(ex.getBciAlarmSource());
    SystemMessage message = ex.createPopulatedException().getSystemMessage();
    TranslatorFactory.getInstance().getTranslator().translate(DataManagementUploadBSImpl.class, "message", message);
    String localizedMessage = message.getLocalizedText();
    LOGGER.debug("reportDownloadFailure()", "Creating alarm with " + ex.getBciAlarmSource() + " message " + localizedMessage);

    try {
      alarmDS.addBCIAlarm(new Date(), localizedMessage, "", 2, alarmSource);
    } catch (RenDSInternalException e) {
      LOGGER.fatal("reportDownloadFailure()", "Unable to create alarm: " + localizedMessage, e);
    }
  }

  public void reportDownloadFailure(final SystemException ex, final BciAlarmSourceEnum bciAlarmSource) {
    SystemMessage sysMessage = ex.getSystemMessage();
    
    try {

      // Translate the system message.
      TranslatorFactory.getInstance().getTranslator().translate(this, sysMessage);
      alarmDS.addBCIAlarm(new Date(), sysMessage.getLocalizedText(), sysMessage.getMessageCode().toString(), 2, bciAlarmSource);
    } catch (RenDSInternalException e1) {
      LOGGER.fatal("reportDownloadFailure()", "Unable to create alarm: " + sysMessage.getLocalizedText(), e1);
    }
  }
  
  /**
   * Performs demographics update based on BCI-provided data. 
   *
   * @param patientInfo patient information
   * @param specimenInfos specimen information 
   * @param updateDuplicateDemographics If <code>true</code>, update all matching patients/specimens. 
   */
  private void updateDemographics(PatientInfo patientInfo,
      Iterable<SpecimenInfo> specimenInfos, boolean updateDuplicateDemographics, BciAlarmSourceEnum bciAlarmSource) throws IsolateOptimisticLockException, SystemException {
    // Each specimen is matched by its lab id against isolates with no specimen. A lock exception
    // on one specimen stops the loop and propagates, so later specimens are not updated.
    for (SpecimenInfo specimenInfo : specimenInfos) {
      IsolateIdWrapper[] isolateWrappers = patientHelper.getIsolateWrappersByLabIdWithNoSpecimen(specimenInfo.getLabId());
      demographicsUpdater.updateDemographics(patientInfo,
          specimenInfo,
          updateDuplicateDemographics,
          isolateWrappers,
          bciAlarmSource);
    }
  }

  /**
   * Performs isolate auto linking based on BCI-provided isolate number and the isolate number
   * present in RatID/RunID
   *
   * @param downloadIsolateInfo object contains the isolate number and the lab id
   * @param isDownloadIsolateEnabled boolean flag for whether data download with isolate info is enabled or not
   * @param organismUpdateMaxTries The maximum number of attempts to lock an isolate and update its organism.
   * @param linkName autolink used
   * @param bciAlarmSource bci alarm type
   * @param message The download message parsed by the sender (BCI or sim)
   */
  public void updateIsolate(DownloadIsolateInfo downloadIsolateInfo, boolean isDownloadIsolateEnabled,
      int organismUpdateMaxTries, String linkName, BciAlarmSourceEnum bciAlarmSource, String message) {
    LOGGER.info("starting updateIsolate");

    if (downloadIsolateInfo == null) {
      return;
    }

    SystemMessageCode messageCode = organismUpdater.validateAccessionNumber(downloadIsolateInfo.getAccessionNumber());

    // The accession alarm replaces the update only when download-isolate is enabled. When it is
    // disabled, the update runs even if validation returned a code.
    if (isDownloadIsolateEnabled && (messageCode != null)) {
      organismUpdater.sendAccessionNumberAlarm(messageCode, downloadIsolateInfo.getAccessionNumber(), linkName, message, bciAlarmSource);
    } else {
      // Check for lock on Isolate.  If we didn't get the lock, try again to update the isolate.
      boolean isUpdateSuccessul = false;
      int attempts = organismUpdateMaxTries;
      // The post-decrement runs the body exactly organismUpdateMaxTries times, for example 3 tries
      // give 3 attempts. A value of zero or less skips every attempt and goes straight to the lock
      // alarm.
      while (!isUpdateSuccessul && attempts-- > 0) {
        // Only IsolateOptimisticLockException is retried. Any other exception leaves the method
        // without the alarm.
        try {
          // Get Isolate for given Lab Id and Isolate Number.
          IsolateIdWrapper[] isolateIdWrappers = patientHelper.getAllIsolateWrappersByLabIdAndIsolateNumber(
              downloadIsolateInfo.getAccessionNumber().getLabId(),
              downloadIsolateInfo.getAccessionNumber().getIsolateNumber());
          
          // update the isolate with the organism result 
          organismUpdater.updateIsolate(isolateIdWrappers, linkName, downloadIsolateInfo, bciAlarmSource);
          isUpdateSuccessul = true;
        } catch (IsolateOptimisticLockException e) {
          LOGGER.debug("updateIsolate", "updateIsolate exception: " + e.getClass(), e);

          isUpdateSuccessul = false;
          // attempts has already been decremented here, so with 3 tries the first failure logs
          // "Attempt #1" (3 - 2).
          LOGGER.warning("updateIsolate(...)", "Attempt #" + (organismUpdateMaxTries - attempts) +
              " to update isolate with BCI download failed.");
        }

        // The delay also runs after the last failed attempt, before the alarm. The property is in
        // seconds and defaults to 10. A non-numeric value throws NumberFormatException, and 0
        // skips the wait.
        if (!isUpdateSuccessul) {
          // get the delay from the properties 
          long secDelay = Long.parseLong(System.getProperty("REN.base.bci.download.retry.delay", "10"));
          // put the thread to wait to release the DB locks
          try {
            // wait needs this object's monitor, hence the synchronized block. wait releases the
            // monitor while sleeping. An interrupt ends the wait early and the loop goes on.
            if (secDelay > 0) {
              synchronized(this){
                wait(secDelay * 1000L);
              }
            }
          }
          catch (InterruptedException ie) {
          }
        }
      }

      // The alarm uses the lab id and isolate number of downloadIsolateInfo itself. The lookup
      // above used those of its accession number.
      if (!isUpdateSuccessul) {
        // create alarm that isolate autolink failed
        alarmWhenAutoLinkFailed(
            downloadIsolateInfo.getLabId(),
            downloadIsolateInfo.getIsolateNumber(),
            bciAlarmSource
        );
      }
    }
  }
  
  /**
   * Create an alarm so that the user/system is aware that it was unable to autolink an isolate because it was locked.
   *
   * @param labId The Lab Id (Rat/Run Id) of the isolate that was to be autolinked.
   * @param isolateNumber The Isolate Number of the isolate that was to be autolinked.
   */
  private void alarmWhenAutoLinkFailed(String labId, String isolateNumber, BciAlarmSourceEnum bciAlarmSource) {
    SystemMessage isolateLockSystemMessage = newIsolateLockSystemMessage(labId, isolateNumber);

    LOGGER.warning("reportDownloadFailure()", "Creating " + bciAlarmSource.getCode() + " alarm with message " + isolateLockSystemMessage.getDeveloperMessage());

    try {
      // This lock alarm passes 1 where the download failure alarms pass 2, and no message code.
      alarmDS.addBCIAlarm(new Date(), isolateLockSystemMessage.getLocalizedText(), "", 1, bciAlarmSource);
    } catch (RenDSInternalException e) {
      LOGGER.fatal("reportDownloadFailure()", "Unable to create " + bciAlarmSource.getCode() + " alarm: " +
          isolateLockSystemMessage.getDeveloperMessage(), e);
    }
  }

  private SystemMessage newIsolateLockSystemMessage(String labId, String isolateNumber) {
    SystemMessage systemMessage = new SystemMessage(
        buildAutolinkErrorMessage(labId, isolateNumber),
        RenSystemMessageCode.WARN_BCI_ISOLATE_OPTIMISTIC_LOCK_FAILURE
    );
    // The translation context is the same as for marshalling failures, so the lock message
    // resolves in the same message catalogue.
    TranslatorFactory.getInstance().getTranslator().translate(DataManagementUploadBSImpl.class, "message", systemMessage);

    return systemMessage;
  }

  private String buildAutolinkErrorMessage(String labId, String isolateNumber) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Failed to get a lock to update one of the isolates with the lab id ");
    stringBuilder.append(labId);
    stringBuilder.append(" and isolate number ");
    stringBuilder.append(isolateNumber);
    stringBuilder.append(".");

    return stringBuilder.toString();
  }
  
  public void setDemographicsUpdater(IDemographicsUpdater demographicsUpdater) {
    this.demographicsUpdater = demographicsUpdater;
  }

  public void setOrganismUpdater(IOrganismUpdater organismUpdater) {
    this.organismUpdater = organismUpdater;
  }

  public void setPatientHelper(IPatientHelper helper) {
    this.patientHelper = helper;
  }
  
  public void setAlarmDS(AlarmDS alarmDS) {
    this.alarmDS = alarmDS;
  }  
  
  public void setBciToRenTransform(IBciToRenInfoTransform transform) {
    this.bciToRenInfoTransform = transform;
  }
}
