/*
 * Implements BackupRestoreDatabaseAccess by forwarding every call to one
 * BackupRestoreDatabaseAccessDelegate, so directory lookups, version info, alarms and audits all
 * come from that delegate and its static caches. Two methods add behaviour of their own.
 * writeDatabasePropertiesAndVersionInfo is wrapped in a Spring transaction that rolls back on any
 * Exception. auditBackup hands the audit to a separate single-thread executor that opens its own
 * Hibernate session and transaction, then blocks until that work finishes. Failures inside
 * auditBackup are logged as warnings rather than thrown to the caller.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BackupRestoreDatabaseAccessCore implements BackupRestoreDatabaseAccess {

   /**
    * Used only by auditBackup, to report a failure of the background audit or of the wait for it.
    */
   private static final CommonLogger logger = new CommonLogger(BackupRestoreDatabaseAccessCore.class);

   /**
    * Each instance owns its own delegate, but the delegate keeps its directory and version caches
    * in static fields, so those caches are shared with every other delegate in the JVM.
    */
   private BackupRestoreDatabaseAccessDelegate delegate = new BackupRestoreDatabaseAccessDelegate();

   /**
    * @throws FileBSException
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#ensureCanOpenDatabaseForWrite()
    */
   @Override
   public void ensureCanOpenDatabaseForWrite() throws FileBSException {
      delegate.ensureCanOpenDatabaseForWrite();
   }

   /**
    * @throws FileBSException
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#closeDatabase()
    */
   @Override
   public void closeDatabase() throws FileBSException {
      delegate.closeDatabase();
   }

   /**
    * @return current database directory
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#getDatabaseDirectory()
    */
   @Override
   public File getDatabaseDirectory() {
      return delegate.getDatabaseDirectory();
   }

   /**
    * @return current dictionary directory
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#getDictionaryDirectory()
    */
   @Override
   public File getDictionaryDirectory() {
      return delegate.getDictionaryDirectory();
   }

   /**
    * @return current recovery directory
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#getRecoveryDirectory()
    */
   @Override
   public File getRecoveryDirectory() {
      return delegate.getRecoveryDirectory();
   }

   /**
    * @return current skeeper directory
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#getSkeeperDirectory()
    */
   @Override
   public File getSkeeperDirectory() {
      return delegate.getSkeeperDirectory();
   }

   /**
    * @return version of instrument
    * @throws FileBSException
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#getVersion()
    */
   @Override
   public VersionInfo[] getVersion() throws FileBSException {

      // Returns the delegate's cached array, which is loaded once from VersionInfo.xml or, if that
      // file cannot be read, from the version utilities.
      return delegate.getVersion();
   }

   /**
    * @param reason
    * @param additionalInformation
    * @param shutdownStrategy
    * @throws RenDSInternalException
    * @throws FileBSException
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#addErrorAlarm(com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum, com.melvetor.common.message.SystemMessage, com.melvetor.ren.bs.externalization.backup.impl.ShutdownStrategy)
    */
   @Override
   public void addErrorAlarm(BackupRestoreAlarmReasonEnum reason,
         SystemMessage additionalInformation, ShutdownStrategy shutdownStrategy)
         throws RenDSInternalException, FileBSException {

      // The delegate's boolean result is dropped; callers learn of a failure only through the
      // thrown exceptions.
      delegate.addErrorAlarm(reason, additionalInformation, shutdownStrategy);
   }

   /**
    * @param event
    * @param userId
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#auditRestoreUsingMarkerFile(com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum, java.lang.String)
    */
   @Override
   public void auditRestoreUsingMarkerFile(ApplicationEventEnum event,
         String userId) {
      delegate.auditRestoreUsingMarkerFile(event, userId);
   }

   /**
    * @throws Exception
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#writeDatabasePropertiesAndVersionInfo()
    */
   @Override
   @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {
         Exception.class })
   public void writeDatabasePropertiesAndVersionInfo() throws Exception {
      // The transaction is REQUIRED and rollbackFor covers every Exception. When the call arrives
      // through a Spring proxy, a failure in the writability check, the properties write or the
      // version write rolls back the transaction.
      delegate.writeDatabasePropertiesAndVersionInfo();
   }

   /**
    * @param event
    * @param userId
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#auditBackup(com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum, java.lang.String)
    */
   @Override
   public void auditBackup(final ApplicationEventEnum event, final String userId) {

      // A new single-thread executor is created on each call, and the audit body runs on its
      // worker thread between the createSessionAndTransaction and closeSessionAndTransaction calls
      // made there.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Future task = executor.submit(new Runnable() {

         @Override
         public void run() {
            HibernateSessionTransactionContainer container = null;
            try {
               container = HibernateUtil.createSessionAndTransaction();
               delegate.auditBackup(event, userId);
            } catch (Throwable t3) {
               // container stays null when createSessionAndTransaction itself throws, so rollback
               // is requested only once a container exists; any Throwable, Errors included, is
               // logged and not rethrown.
               if (container != null) {
                  container.setRollbackOnly();
               }
               logger.warning("auditBackup", "Exception trying to audit backup (event="+event+")", t3);
            } finally {
               // Runs on success and failure alike, so the session and transaction are closed on
               // the worker thread before the task completes; it is also reached with a null
               // container when opening failed.
               HibernateUtil.closeSessionAndTransaction(container);
            }
         }
      });

      // wait for the audit task to complete
      try {
         // Blocks the caller until the worker finishes; interruption, cancellation or an execution
         // failure is logged here instead of propagating.
         task.get();
      } catch (Exception t) {
         logger.warning("auditBackup", "Exception trying to wait for audit task to complete", t);
      }

   }

   /**
    * @param oldLocale
    * @param newLocale
    * @param userId
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#auditLangChange(java.util.Locale, java.util.Locale, java.lang.String)
    */
   @Override
   public void auditLangChange(Locale oldLocale, Locale newLocale, String userId) {
      delegate.auditLangChange(oldLocale, newLocale, userId);
   }

}
