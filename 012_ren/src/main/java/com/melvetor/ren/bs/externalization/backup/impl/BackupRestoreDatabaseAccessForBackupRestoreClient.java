/*
 * Implements BackupRestoreDatabaseAccess by forwarding each call to its own
 * BackupRestoreDatabaseAccessDelegate, with Spring @Transactional on the methods supplying the
 * transaction. Methods that close the database, check writability, add alarms or audit use a
 * REQUIRED transaction that rolls back on any Exception, and getVersion joins or opens a read-only
 * one. The directory getters, the restore marker-file audit and
 * writeDatabasePropertiesAndVersionInfo carry no annotation. Unlike the Core implementation,
 * auditBackup runs on the caller's thread inside that transaction.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;

import java.io.File;
import java.util.Locale;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BackupRestoreDatabaseAccessForBackupRestoreClient implements
BackupRestoreDatabaseAccess {

   /**
    * The delegate's directory and version caches are static, so they are shared with the Core
    * implementation in the same JVM.
    */
   private BackupRestoreDatabaseAccessDelegate delegate = new BackupRestoreDatabaseAccessDelegate();

   /**
    *
    * @throws FileBSException
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#ensureCanOpenDatabaseForWrite()
    */
   @Override
   @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
   public void ensureCanOpenDatabaseForWrite() throws FileBSException {
      this.delegate.ensureCanOpenDatabaseForWrite();
   }

   /**
    * @throws FileBSException
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#closeDatabase()
    */
   @Override
   @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
   public void closeDatabase() throws FileBSException {

      this.delegate.closeDatabase();
   }


   /**
    * @return File
    */
   @Override
   public File getDatabaseDirectory() {
      // No transaction is declared; the directory comes from the cached DatabaseInfo.properties
      // file or from defaults built from system properties.
      return this.delegate.getDatabaseDirectory();
   }

   /**
    * @return File
    */
   @Override
   public File getDictionaryDirectory() {
      return this.delegate.getDictionaryDirectory();
   }


   /**
    * @return File
    */
   @Override
   public File getRecoveryDirectory() {
      return this.delegate.getRecoveryDirectory();
   }

   /**
    * @return File
    */
   @Override
   public File getSkeeperDirectory() {
      return this.delegate.getSkeeperDirectory();
   }

   /**
    * @return VersionInfo
    * @throws FileBSException
    */
   @Override
   @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
   public VersionInfo[] getVersion() throws FileBSException {

      // Read-only because the delegate only reads VersionInfo.xml or the version utilities; no
      // rollbackFor is set, so Spring's default rollback rules apply to an exception thrown here.
      return this.delegate.getVersion();

   }

   /**
    * @param reason
    * @param additionalInformation
    * @param shutdownStrategy
    * @throws RenDSInternalException
    * @throws FileBSException
    */
   @Override
   @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
   public void addErrorAlarm(BackupRestoreAlarmReasonEnum reason,
         SystemMessage additionalInformation,
         ShutdownStrategy shutdownStrategy) throws RenDSInternalException,
         FileBSException {

      this.delegate.addErrorAlarm(reason, additionalInformation, shutdownStrategy);

   }

   /**
    * @param event
    * @param userId
    */
   @Override
   public void auditRestoreUsingMarkerFile(ApplicationEventEnum event,
         String userId) {

      // The delegate writes only a marker file here and uses no database session.
      this.delegate.auditRestoreUsingMarkerFile(event, userId);
   }


   /**
    * @param event
    * @param userId
    */
   @Override
   @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
   public void auditBackup(final ApplicationEventEnum event, final String userId) {

      // The delegate logs a RenSessionAuditBSException itself, so that failure never reaches the
      // transaction and causes no rollback; runtime failures still propagate and roll back.
      this.delegate.auditBackup(event, userId);
   }

   /**
    * @param oldLocale
    * @param newLocale
    * @param userId
    */
   @Override
   @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
   public void auditLangChange(Locale oldLocale, Locale newLocale, String userId) {

      this.delegate.auditLangChange(oldLocale, newLocale, userId);
   }

   /**
    * @throws Exception
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#writeDatabasePropertiesAndVersionInfo()
    */
   @Override
   public void writeDatabasePropertiesAndVersionInfo() throws Exception {
      // Not annotated here, unlike the Core version, so any transaction comes from the caller.
      this.delegate.writeDatabasePropertiesAndVersionInfo();
   }

}
