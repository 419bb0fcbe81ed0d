package com.melvetor.ren.bs;

import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.reporting.bs.ExtractorBS;
import com.melvetor.common.reporting.bs.ReportingBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.bs.LockBS;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.alarm.BackupAlarmIntf;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.ast.NonAntibioticTestResultBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.bci.DataManagementBS;
import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.cassette.CassetteCreationBS;
import com.melvetor.ren.bs.cassette.NewVirtualCassetteBS;
import com.melvetor.ren.bs.clinical.PatientBS;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.config.IDConfigBS;
import com.melvetor.ren.bs.datamanagement.DataManagementUploadBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.externalization.backup.impl.BackupRestoreDatabaseAccess;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.devicecomm.DeviceCommBSExtended;
import com.melvetor.ren.simulator.pepito.InvocationRecorderBS;

import java.util.logging.Level;

import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.remoting.RemoteAccessException;

/**
 * Business service utility for interface lookup.
 * <p>
 * Holds static references to the reusable BS, set through the instance setters, and a spring application context.
 * <p>
 */
public class BSLookupUtil {

  private static final CommonLogger logger = new CommonLogger(BSLookupUtil.class);

  /**
   * Null until setApplicationContext is called; while it stays null, getDevCommHttpClient logs and
   * throws instead of returning.
   */
  private static AbstractApplicationContext applicationContext = null;
  /**
   * Starts as a fresh BSLookupContext, so getContext returns a non-null value unless setContext
   * has been given null.
   */
  private static BSLookupContext context = new BSLookupContext();

  /**
   * Every reference below is static and starts null. Each getter returns null until the matching
   * instance setter has been called on some instance of this class.
   */
  private static IDataAccess dataAccessBS;
  private static ExtractorBS extractorBS;
  private static ReportingBS reportingBS;
  private static AlarmBS alarmBS;
  private static InstrumentBS instrumentBS;
  private static GeneralConfigBS generalConfigBS;
  private static RenSessionAuditBS renSessionAuditBS;
  private static NewVirtualCassetteBS virtualCassetteBS;
  private static CassetteCreationBS cassetteCreationBS;
  private static IsolateBS isolateBS;
  private static AssayBS assayBS;
  private static ASTAssayBS astAssayBS;
  private static PatientBS patientBS;
  private static SpecimenBS specimenBS;
  private static CardDefinitionBS cardDefinitionBS;
  private static BciDownloadOrganismBS bciDownloadOrganismBS;
  private static BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
  private static IDConfigBS idConfigBS;
  private static OrganismBS organismBS;
  private static ViolationBS violationBS;
  private static SessionArchiveBS sessionArchiveBS;
  private static RenSessionAuditRetrievalBS sessionAuditRetrievalBS;
  private static NonAntibioticTestResultBS nonAntibioticTestResultBS;
  private static SessionBS sessionBS;
  private static InvocationRecorderBS invocationRecorderBS;
  private static ValueObjectBS valueObjectBS;
  private static BackupRestoreDatabaseAccess backupRestoreDatabaseAccess;
  private static VersionUtilities versionUtilities;
  private static DataManagementBS dataManagementBS;
  private static DataManagementUploadBS dataManagementUploadBS;
  private static LockBS lockBS;
  private static FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS;
  private static HlsUploadMessageManagerBS hlsUploadMessageManagerBS;
  private static QualityControlBS qcBS;
  private static RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;
  private static BciCodeGenerator bciCodeGenerator;

  /**
   * Gets application context, used to configure with classes implementation of the interface BS.
   * @return the applicationContext
   */
  public static AbstractApplicationContext getApplicationContext() {
      return applicationContext;
  }

  /**
   * Sets application context, used to configure with classes implementation of the interface BS.
   * @param appContext the new applicationContext
   */
  public static void setApplicationContext(AbstractApplicationContext appContext) {
      // Later getDevCommHttpClient calls use whatever context is stored at that moment, because
      // nothing from an earlier context is kept. Passing null makes that method throw again.
      applicationContext = appContext;
  }

  /**
   * Returns the BS context.
   * @return the context
   */
  public static BSLookupContext getContext() {
    return context;
  }

  /**
   * Sets the BS context.
   * @param context the context to set
   */
  public static void setContext(BSLookupContext context) {
    // Replaces the shared context for every caller. A null argument is stored as given.
    BSLookupUtil.context = context;
  }

  /**
   * Returns a DeviceCommBSExtended instance for accessing the methods of device comm http client, looked up as the
   * "devCommHttpClient" bean of the application context.
   * 
   * @return the devCommHttpClient
   * @throws RemoteAccessException if no application context is set
   */
  public static DeviceCommBSExtended getDevCommHttpClient() {
    DeviceCommBSExtended deviceComm = null;
    // The bean is fetched from the context on every call rather than kept in a field, so a context
    // set later is picked up without further work.
    if (applicationContext != null) {
      // The lookup is by bean name. A bean of another type fails the cast with ClassCastException,
      // and Spring throws NoSuchBeanDefinitionException for a name it does not know.
      deviceComm = (DeviceCommBSExtended) applicationContext.getBean("devCommHttpClient");
      return deviceComm;
    } else {
      String msg = "Required spring configuration is not available for locating devCommHttpClient";
      // The exception is built before logging, so the logged stack trace and the thrown exception
      // are the same object. RemoteAccessException is unchecked, so callers are not forced to
      // catch it.
      RemoteAccessException e = new RemoteAccessException(msg);
      logger.log(Level.SEVERE, msg, e);
      throw e;
    }
  }

  /**
   * Sets the data access bs.
   * @param daBS the new data access bs
   */
  public void setDataAccessBS(IDataAccess daBS) {
    // The setters are instance methods, so a container can inject through a bean of this class,
    // yet they write static fields. The last call on any instance wins for every caller, and
    // passing null clears the reference for all of them.
    dataAccessBS = daBS;
  }

  /**
   * Returns a reference to the data access BS.
   * @return a data access BS implementation
   */
  public static IDataAccess getDataAccessBS() {
    return dataAccessBS;
  }

  /**
   * Sets the Extractor business service.
   * @param extBS the extractor BS
   */
  public void setExtractorBS(ExtractorBS extBS) {
    extractorBS = extBS;
  }

  /**
   * Gets extractor business service.
   * @return the extractor BS
   */
  public static ExtractorBS getExtractorBS() {
    return extractorBS;
  }

  /**
   * Sets the reporting business service.
   * @param reportingBS the new reporting bs
   */
  public void setReportingBS(ReportingBS reportingBS) {
    BSLookupUtil.reportingBS = reportingBS;
  }

  /**
   * Gets reporting business service.
   * @return the reporting BS
   */
  public static ReportingBS getReportingBS() {
    return reportingBS;
  }

  /**
   * Sets the alarm business service.
   * @param alarmBS the alarm BS
   */
  public void setAlarmBS(AlarmBS alarmBS) {
    BSLookupUtil.alarmBS = alarmBS;
  }

  /**
   * Gets the alarm business service.
   * @return the alarm BS
   */
  public static AlarmBS getAlarmBS() {
    return alarmBS;
  }

  /**
   * Gets reference to the RenAEP Alarm service.
   * @return the alarmBS
   */
  public static BackupAlarmIntf getRemoteBackupAlarmDS() {
    // The result is the same object as getAlarmBS, seen through its BackupAlarmIntf type. It is
    // null under the same condition.
    return getAlarmBS();
  }

  /**
   * Sets the Instrument BS reference.
   * @param instrumentBS the instrumentBS to set
   */
  public void setInstrumentBS(InstrumentBS instrumentBS) {
    BSLookupUtil.instrumentBS = instrumentBS;
  }

  /**
   * Gets the Instrument BS reference.
   * @return the instrumentBS
   */
  public static InstrumentBS getInstrumentBS() {
    return instrumentBS;
  }

  /**
   * Sets the generalConfigBS.
   * @param generalConfigBS the generalConfigBS to set
   */
  public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
    BSLookupUtil.generalConfigBS = generalConfigBS;
  }

  /**
   * Gets the generalConfigBS.
   * @return the generalConfigBS
   */
  public static GeneralConfigBS getGeneralConfigBS() {
    return generalConfigBS;
  }

  /**
   * Sets the sessionAuditBS.
   * @param renSessionAuditBS the sessionAuditBS to set
   */
  public void setSessionAuditBS(RenSessionAuditBS renSessionAuditBS) {
    // For setter injection the property name comes from the method name, sessionAuditBS, not from
    // the field name renSessionAuditBS.
    BSLookupUtil.renSessionAuditBS = renSessionAuditBS;
  }

  /**
   * Gets the sessionAuditBS.
   * @return the sessionAuditBS
   */
  public static RenSessionAuditBS getSessionAuditBS() {
    return renSessionAuditBS;
  }

  /**
   * Sets the virtualCassetteBS.
   * @param virtualCassetteBS the virtualCassetteBS to set
   */
  public void setVirtualCassetteBS(NewVirtualCassetteBS virtualCassetteBS) {
    // The property is virtualCassetteBS by its setter name, while the matching getter is
    // getNewVirtualCassetteBS, so the pair does not form one readable bean property.
    BSLookupUtil.virtualCassetteBS = virtualCassetteBS;
  }

  /**
   * Gets the virtualCassetteBS.
   * @return the virtualCassetteBS
   */
  public static NewVirtualCassetteBS getNewVirtualCassetteBS() {
    return virtualCassetteBS;
  }

  /**
   * Sets the cassetteCreationBS.
   * @param cassetteCreationBS the cassetteCreationBS to set
   */
  public void setCassetteCreationBS(CassetteCreationBS cassetteCreationBS) {
    BSLookupUtil.cassetteCreationBS = cassetteCreationBS;
  }

  /**
   * Gets the cassetteCreationBS.
   * @return the cassetteCreationBS
   */
  public static CassetteCreationBS getCassetteCreationBS() {
    return cassetteCreationBS;
  }

  /**
   * Sets the isolateBS.
   * @param isolateBS the isolateBS to set
   */
  public void setIsolateBS(IsolateBS isolateBS) {
    BSLookupUtil.isolateBS = isolateBS;
  }

  /**
   * Gets the isolateBS.
   * @return the isolateBS
   */
  public static IsolateBS getIsolateBS() {
    return isolateBS;
  }

  /**
   * Gets the new isolateBS, alias of getIsolateBS.
   * @return the isolateBS
   */
  public static IsolateBS getNewIsolateBS() {
    // No new instance is created despite the name. Every call returns the one shared reference, or
    // null if it was never set.
    return getIsolateBS();
  }

  /**
   * Sets the assayBS.
   * @param assayBS the assayBS to set
   */
  public void setAssayBS(AssayBS assayBS) {
    BSLookupUtil.assayBS = assayBS;
  }

  /**
   * Gets the assayBS.
   * @return the assayBS
   */
  public static AssayBS getAssayBS() {
    return assayBS;
  }

  /**
   * Gets new assay bs instance. This is alias to getAssayBS.
   * @return the assayBS
   */
  public static AssayBS getNewAssayBS() {
    // Returns the same shared reference as getAssayBS on every call. Nothing new is built.
    return getAssayBS();
  }

  /**
   * Sets the ast assayBS.
   * @param astAssayBS the assayBS to set
   */
  public void setAstAssayBS(ASTAssayBS astAssayBS) {
    BSLookupUtil.astAssayBS = astAssayBS;
  }

  /**
   * Gets the ast assayBS.
   * @return the assayBS
   */
  public static ASTAssayBS getAstAssayBS() {
    return astAssayBS;
  }

  /**
   * Gets new ast assay bs instance. This is alias to getAstAssayBS.
   * @return the assayBS
   */
  public static ASTAssayBS getNewASTAssayBS() {
    // Returns the same shared reference as getAstAssayBS on every call. Nothing new is built.
    return getAstAssayBS();
  }

  /**
   * Sets the patientBS.
   * @param patientBS the patientBS to set
   */
  public void setPatientBS(PatientBS patientBS) {
    BSLookupUtil.patientBS = patientBS;
  }

  /**
   * Gets the patientBS.
   * @return the patientBS
   */
  public static PatientBS getPatientBS() {
    return patientBS;
  }

  /**
   * Sets the specimenBS.
   * @param specimenBS the specimenBS to set
   */
  public void setSpecimenBS(SpecimenBS specimenBS) {
    BSLookupUtil.specimenBS = specimenBS;
  }

  /**
   * Gets the specimenBS.
   * @return the specimenBS
   */
  public static SpecimenBS getSpecimenBS() {
    return specimenBS;
  }

  /**
   * Sets the cardDefinitionBS.
   * @param cardDefinitionBS the cardDefinitionBS to set
   */
  public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
    BSLookupUtil.cardDefinitionBS = cardDefinitionBS;
  }

  /**
   * Gets the cardDefinitionBS.
   * @return the cardDefinitionBS
   */
  public static CardDefinitionBS getCardDefinitionBS() {
    return cardDefinitionBS;
  }

  /**
   * Gets the Bci download bs service.
   * @return the bs
   */
  public static BciDownloadOrganismBS getBciDownloadOrganismBS() {
    return bciDownloadOrganismBS;
  }

  /**
   * Sets the Bci Download organism bs.
   * @param bciDownloadOrganismBS the bciDownloadOrganismBS to set
   */
  public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
    BSLookupUtil.bciDownloadOrganismBS = bciDownloadOrganismBS;
  }

  /**
   * Gets the Bci download offline test bs service.
   * @return the bs
   */
  public static BciDownloadOfflineTestBS getBciDownloadOfflineTestBS() {
    return bciDownloadOfflineTestBS;
  }

  /**
   * Sets the Bci Download offline test bs.
   * @param bciDownloadOfflineTestBS the bciDownloadOfflineTestBS to set
   */
  public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
    BSLookupUtil.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
  }

  /**
   * Sets the idConfigBS.
   * @param idConfigBS the idConfigBS to set
   */
  public void setIdConfigBS(IDConfigBS idConfigBS) {
    BSLookupUtil.idConfigBS = idConfigBS;
  }

  /**
   * Gets the idConfigBS.
   * @return the idConfigBS
   */
  public static IDConfigBS getIdConfigBS() {
    return idConfigBS;
  }

  /**
   * Sets the organism business service.
   * @param organismBS the organismBS to set
   */
  public void setOrganismBS(OrganismBS organismBS) {
    BSLookupUtil.organismBS = organismBS;
  }

  /**
   * Gets the organism business service.
   * @return the organismBS
   */
  public static OrganismBS getOrganismBS() {
    return organismBS;
  }

  /**
   * Sets the violationBS.
   * @param violationBS the violationBS to set
   */
  public void setViolationBS(ViolationBS violationBS) {
    BSLookupUtil.violationBS = violationBS;
  }

  /**
   * Gets the violationBS.
   * @return the violationBS
   */
  public static ViolationBS getViolationBS() {
    return violationBS;
  }

  /**
   * Sets the SessionArchiveBS.
   * @param setSessionArchiveBS the SessionArchiveBS to set
   */
  public void setSessionArchiveBS(SessionArchiveBS setSessionArchiveBS) {
    sessionArchiveBS = setSessionArchiveBS;
  }

  /**
   * Gets the SessionArchiveBS.
   * @return the SessionArchiveBS
   */
  public static SessionArchiveBS getSessionArchiveBS() {
    return sessionArchiveBS;
  }

  /**
   * @param sessionAuditRetrievalBS the retrievalBS to set
   */
  public void setSessionAuditRetrievalBS(RenSessionAuditRetrievalBS sessionAuditRetrievalBS) {
    BSLookupUtil.sessionAuditRetrievalBS = sessionAuditRetrievalBS;
  }

  /**
   * @return the retrievalBS
   */
  public static RenSessionAuditRetrievalBS getSessionAuditRetrievalBS() {
    return sessionAuditRetrievalBS;
  }

  /**
   * Sets the nonAntibioticTestResultBS.
   * @param nonAntibioticTestResultBS the nonAntibioticTestResultBS to set
   */
  public void setNonAntibioticTestResultBS(NonAntibioticTestResultBS nonAntibioticTestResultBS) {
    BSLookupUtil.nonAntibioticTestResultBS = nonAntibioticTestResultBS;
  }

  /**
   * Gets the nonAntibioticTestResultBS.
   * @return the nonAntibioticTestResultBS
   */
  public static NonAntibioticTestResultBS getNonAntibioticTestResultBS() {
    return nonAntibioticTestResultBS;
  }

  /**
   * Sets the sessionBS.
   * @param bsFromSpring the sessionBS to set
   */
  public void setSessionBS(SessionBS bsFromSpring) {
    sessionBS = bsFromSpring;
  }

  /**
   * Gets the sessionBS.
   * @return the sessionBS
   */
  public static SessionBS getSessionBS() {
    return sessionBS;
  }

  /**
   * Sets the invocationRecorderBS.
   * @param invRecBS the invocationRecorderBS to set
   */
  public void setInvocationRecorderBS(InvocationRecorderBS invRecBS) {
    invocationRecorderBS = invRecBS;
  }

  /**
   * Gets the invocationRecorderBS.
   * @return the invocationRecorderBS
   */
  public static InvocationRecorderBS getInvocationRecorderBS() {
    return invocationRecorderBS;
  }

  /**
   * Sets the valueObjectBS.
   * @param valueObjectBS the valueObjectBS to set
   */
  public void setValueObjectBS(ValueObjectBS valueObjectBS) {
    BSLookupUtil.valueObjectBS = valueObjectBS;
  }

  /**
   * Gets the valueObjectBS.
   * @return the valueObjectBS
   */
  public static ValueObjectBS getValueObjectBS() {
    return valueObjectBS;
  }

  /**
   * Sets the backupRestoreDatabaseAccess.
   * @param backupRestoreDatabaseAccess the backupRestoreDatabaseAccess to set
   */
  public void setBackupRestoreDatabaseAccess(BackupRestoreDatabaseAccess backupRestoreDatabaseAccess) {
    BSLookupUtil.backupRestoreDatabaseAccess = backupRestoreDatabaseAccess;
  }

  /**
   * Gets the backupRestoreDatabaseAccess.
   * @return the backupRestoreDatabaseAccess
   */
  public static BackupRestoreDatabaseAccess getBackupRestoreDatabaseAccess() {
    return backupRestoreDatabaseAccess;
  }

  /**
   * Sets the versionUtilities.
   * @param versionUtilities the versionUtilities to set
   */
  public void setVersionUtilities(VersionUtilities versionUtilities) {
    BSLookupUtil.versionUtilities = versionUtilities;
  }

  /**
   * Gets the versionUtilities.
   * @return the versionUtilities
   */
  public static VersionUtilities getVersionUtilities() {
    return versionUtilities;
  }

  /**
   * @param dataManagementBS the dataManagementBS to set
   */
  public void setDataManagementBS(DataManagementBS dataManagementBS) {
    BSLookupUtil.dataManagementBS = dataManagementBS;
  }

  /**
   * @return the dataManagementBS
   */
  public static DataManagementBS getDataManagementBS() {
    return dataManagementBS;
  }

  /**
   * @param uploadBS the dataManagementUploadBS to set
   */
  public void setDataManagementUploadBS(DataManagementUploadBS uploadBS) {
    dataManagementUploadBS = uploadBS;
  }

  /**
   * @return the dataManagementUploadBS
   */
  public static DataManagementUploadBS getDataManagementUploadBS() {
    return dataManagementUploadBS;
  }

  /**
   * @param lkBS the lockBS to set
   */
  public void setLockBS(LockBS lkBS) {
    lockBS = lkBS;
  }

  /**
   * @return the lockBS
   */
  public static LockBS getLockBS() {
    return lockBS;
  }

  /**
   * @param fmlaItUploadMessageManagerBS the FmlaItUploadMessageManagerBS to set
   */
  public void setFmlaItUploadMessageManagerBS(FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS) {
    BSLookupUtil.fmlaItUploadMessageManagerBS = fmlaItUploadMessageManagerBS;
  }

  /**
   * @return the FmlaItUploadMessageManagerBS
   */
  public static FmlaItUploadMessageManagerBS getFmlaItUploadMessageManagerBS() {
    return fmlaItUploadMessageManagerBS;
  }

  /**
   * @param hlsUploadMessageManagerBS the HlsUploadMessageManagerBS to set
   */
  public void setHlsUploadMessageManagerBS(HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
    BSLookupUtil.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
  }

  /**
   * @return the HlsUploadMessageManagerBS
   */
  public static HlsUploadMessageManagerBS getHlsUploadMessageManagerBS() {
    return hlsUploadMessageManagerBS;
  }

  /**
   * @param qcBS the qualityControlBS to set
   */
  public void setQualityControlBS(QualityControlBS qcBS) {
    // The injected property name is qualityControlBS, taken from the setter, while the value is
    // stored in the field qcBS.
    BSLookupUtil.qcBS = qcBS;
  }

  /**
   * @return the qualityControlBS
   */
  public static QualityControlBS getQualityControlBS() {
    return qcBS;
  }

  /**
   * Sets the renAesInfectionSiteUtilities.
   * @param rAISU the renAesInfectionSiteUtilities to set
   */
  public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities rAISU) {
    renAesInfectionSiteUtilities = rAISU;
  }

  /**
   * Gets the renAesInfectionSiteUtilities.
   * @return the renAesInfectionSiteUtilities
   */
  public static RenAesInfectionSiteUtilities getRenAesInfectionSiteUtilities() {
    return renAesInfectionSiteUtilities;
  }

  /**
   * Stores the shared BciCodeGenerator. Like the other setters, it overwrites the static value
   * seen by all callers.
   */
  public void setBciCodeGenerator ( BciCodeGenerator bCG ) {
	  bciCodeGenerator = bCG;
  }
  
  /**
   * Returns null until setBciCodeGenerator has been called on some instance.
   */
  public static BciCodeGenerator getBciCodeGenerator () {
	  return bciCodeGenerator;
  }
}
