/*
 * Runs an end-of-day database backup when automatic backup is enabled in the general
 * configuration. The task's Hibernate transaction is closed before the backup and a new one is
 * opened afterwards, so alarms and audit entries can be written. Exceptions from the backup call
 * are caught and kept. The first registered C3P0 pool is probed and its connection counts are
 * logged, and a "select 1" query checks the new session. A kept exception raises an error alarm
 * and success writes a BACKUP_COMPLETED audit entry. The finally block writes BACKUP_FAILED
 * whenever success was never set. setContainer must run before execute.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.backup.BackupBS;
import com.melvetor.ren.bs.externalization.backup.BackupBSException;
import com.melvetor.ren.bs.externalization.backup.impl.RenaissanceServerShutdownStrategy;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.mchange.v2.c3p0.C3P0Registry;
import com.mchange.v2.c3p0.PooledDataSource;

import java.sql.Connection;
import java.util.Set;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class IsolateBackupTask extends EndOfDayTask {

	private GeneralConfigBS generalConfigBS;

	private RenSessionAuditBS sessionAuditBS;

	private BackupBS backupBS;

	/**
	 * Stays null until setContainer is called, so getContainer and execute depend on that call
	 * happening first.
	 */
	private AppTransaction appTransaction = null;

	public void setContainer(
			HibernateSessionTransactionContainer container) {
		appTransaction = new AppTransaction(container);
	}

	public HibernateSessionTransactionContainer getContainer() {
		return appTransaction.getContainer();
	}

	public void execute() throws Exception {
		boolean success = false;
		boolean openedNewTransaction = false;
		Exception backupException = null;
		// Never reassigned, so every alarm this task raises uses BACKUP_FAILED as its reason.
		BackupRestoreAlarmReasonEnum alarmReason = BackupRestoreAlarmReasonEnum.BACKUP_FAILED;
		SystemMessage eMsg = null;
		try {
			if (getGeneralConfigBS().getEnableAutomaticBackup()) {
				getLogger()
						.info("doIsolateBackup",
								"automatic backup is enabled, doing backup");
				String backupLocation = generalConfigBS
						.getGeneralConfiguration().getDefaultBackupLocation();
                getLogger().info("doIsolateBackup", "closing txn/session for backup");
				// Closed before backupForEOD so the task holds no open session or transaction
				// while the backup runs; a new one is opened after the backup.
				appTransaction
						.closeTransaction();
				try {
					getBackupBS().backupForEOD(backupLocation,
							sessionAuditBS.getSystemUserId());
					// Reached only when backupForEOD returns normally; every catch below leaves
					// success false so the finally block audits a failure.
					success = true;
				} catch (BackupBSException e) {
					// Each catch keeps the exception and the SystemMessage from the matching
					// getExceptionMessage overload. Errors and checked exceptions of other types
					// are not caught here, so they leave through the finally block, which still
					// audits the failure.
					eMsg = getExceptionMessage(e);
					backupException = e;
				} catch (FileBSException e) {
					eMsg = getExceptionMessage(e);
					backupException = e;
				} catch (ProcessBSException e) {
					eMsg = getExceptionMessage(e);
					backupException = e;
				} catch (RuntimeSystemException e) {
					eMsg = getExceptionMessage(e);
					backupException = e;
				} catch (RuntimeException e) { // catching anything else and
												// turning it into a backup
												// failure
					eMsg = getExceptionMessage(e);
					backupException = e;
				}
                getLogger().info("doIsolateBackup", "opening txn/session for backup");
                // If no pool is registered, next() throws NoSuchElementException, and the finally
                // block then audits a failure only when success is false.
                Set<PooledDataSource> dataSources = C3P0Registry.getPooledDataSources();
                getLogger().info("Number of dataSources: " + dataSources.size());
                PooledDataSource dataSource = dataSources.iterator().next();
                // try-with-resources hands the probe connection back as soon as its URL has been
                // logged.
                try (Connection connection = dataSource.getConnection()) {
                    getLogger().info("URL of the connection: " + connection.getMetaData().getURL());
                }
                getLogger().info("after postgres restart. num_connections = " + dataSource.getNumConnectionsDefaultUser() + " num_busy =  " + dataSource.getNumBusyConnectionsDefaultUser() + " num_idle = " + dataSource.getNumIdleConnectionsDefaultUser());
				appTransaction.openTransaction();
				// Set only after openTransaction returns; if opening throws, the finally block
				// makes its own attempt to open one for the failure audit.
				openedNewTransaction = true; // need to have new txn for
												// finally to deal with.
                Session session = HibernateUtil.getCurrentSession();
                // Forces a round trip on the new session, so a dead connection fails here before
                // any alarm or audit write is tried.
                org.hibernate.SQLQuery query = session.createSQLQuery("select 1");
                query.uniqueResult();
                getLogger().info("doIsolateBackup", "successfully opened txn/session");
                // An alarm is raised only when the backup threw. For a plain RuntimeException,
                // eMsg is null, so the alarm carries no additional information.
                if (backupException != null) {
                    getLogger().info("doIsolateBackup",
                            "recording alarm for backup");
					internalAddErrorAlarm(alarmReason,
                            eMsg);
                }
				if (success) {
					// audit about successful eod backup
					try {
						// The success audit records the logged-in username, while the failure
						// audit in the finally block records the logged-in user id.
						getSessionAuditBS().addApplicationEntry(
								getSessionAuditBS().getLoggedInUsername(),
								ApplicationEventEnum.BACKUP_COMPLETED);

						getLogger().info("doIsolateBackup()",
								"audit successful");
					} catch (RenSessionAuditBSException e) {
						// fall thru to continue
						getLogger()
								.warning(
										"doIsolateBackup()",
										"Caught exception auditing a successful end-of-day backup",
										e);
					}
				}
			} else {
				// A disabled backup counts as success, so the finally block writes no
				// BACKUP_FAILED entry.
				success = true;
				getLogger().info("doIsolateBackup",
						"automatic backup is NOT enabled, skipping backup");
			}
		} finally {
            // open a new txn if needed for failure auditing.
			if (!success) {
				// True when execution stopped before the reopen step, for example when the config
				// read, closeTransaction or an uncaught exception from the backup call threw.
				if (!openedNewTransaction) {
					getLogger().info("doIsolateBackup", "opening txn to audit failure of backup");
					appTransaction.openTransaction(); // have to open a new
														// transaction in case
														// things crashed during
														// the backup
				}
				// audit about failed eod backup
				try { // audit BACKUP_FAILED tracking application events
					// Throwable is caught so that a failing audit write is logged instead of
					// replacing whatever exception is leaving the try block.
					getSessionAuditBS().addApplicationEntry(
							getSessionAuditBS().getLoggedInUserId(),
							ApplicationEventEnum.BACKUP_FAILED);

				} catch (Throwable t) {
					// fall thru to continue
					getLogger()
							.warning(
									"doIsolateBackup()",
									"Caught exception auditing end-of-day backup failure",
									t);
				}
				
			}
			
		}
	}

	/**
	 * RuntimeException carries no SystemMessage here, so null is returned.
	 */
	private SystemMessage getExceptionMessage(RuntimeException e) {

		return null;

	}

	/**
	 * The overload is picked by the static type of each catch variable in execute.
	 */
	private SystemMessage getExceptionMessage(RuntimeSystemException e) {
		return e.getSystemMessage();
	}

	private SystemMessage getExceptionMessage(ProcessBSException e) {
		return e.getSystemMessage();
	}

	private SystemMessage getExceptionMessage(FileBSException e) {
		return e.getSystemMessage();
	}

	private SystemMessage getExceptionMessage(BackupBSException e) {
		return e.getSystemMessage();
	}

	public BackupBS getBackupBS() {
		return backupBS;
	}

	public void setBackupBS(BackupBS backupBS) {
		this.backupBS = backupBS;
	}

	public RenSessionAuditBS getSessionAuditBS() {
		return sessionAuditBS;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public GeneralConfigBS getGeneralConfigBS() {
		return generalConfigBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * Add an alarm for the case where the backup failed
	 * 
	 * @param reason
	 *            the reason to set in the alarm
	 * @param additionalInformation
	 *            a message to describe the problem
	 */
	private void internalAddErrorAlarm(BackupRestoreAlarmReasonEnum reason,
			SystemMessage additionalInformation) {
		// Alarm failures are logged and swallowed, so execute still goes on to its audit steps.
		try {
			BSLookupUtil
					.getBackupRestoreDatabaseAccess()
					.addErrorAlarm(reason, additionalInformation,
							new RenaissanceServerShutdownStrategy());
		} catch (Exception e) {
			getLogger().warning("addErrorAlarm()",
					"Exception thrown trying to create alarm", e);
		}
	}
}
