/*
 * Base for backup and restore services. It holds the backup/restore strategy and builds and parses
 * backup file names made of a fixed prefix, a middle part read as a millisecond epoch timestamp,
 * and the .zip extension. It reaches the database access object through BSLookupUtil for the
 * version query and for error alarms. The shutdown strategy goes to the parent and is passed along
 * whenever an alarm is raised.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.impl.AbstractExternalizationBSImpl;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.value.config.VersionInfo;

import java.io.File;
import java.util.Date;

public abstract class AbstractBackupRestoreBSImpl extends
		AbstractExternalizationBSImpl {

	/**
	 * Log instance.
	 */
	private static final CommonLogger logger = new CommonLogger(
			AbstractBackupRestoreBSImpl.class);
	

	protected static final String BACKUP_FILE_PREFIX = "V2CBkp-";
	protected static final String BACKUP_FILE_EXT = ".zip";

	private BackupRestoreStrategy backupRestoreStrategy = null;
	
	/**
	 * Passes null for both strategies, so the default backup strategy is used and the parent
	 * receives a null shutdown strategy.
	 */
	public AbstractBackupRestoreBSImpl() {
		this(null, null);
	}
	
	public AbstractBackupRestoreBSImpl(final BackupRestoreStrategy backupStrategy,
			final ShutdownStrategy shutdownStrategy) {
		super(shutdownStrategy);
		// A null backup strategy falls back to PoetBackupRestoreStrategy, so
		// getBackupRestoreStrategy never returns null.
		if (backupStrategy == null) {
			this.backupRestoreStrategy = new PoetBackupRestoreStrategy();
		}
		else {
			this.backupRestoreStrategy = backupStrategy;
		}
	}
	
	/**
	 * @return Returns the backupRestoreStrategy.
	 */
	protected BackupRestoreStrategy getBackupRestoreStrategy() {
		return backupRestoreStrategy;
	}
	
	protected File createTemporaryBackupFile(File tempDir) {
		File retval = new File(tempDir, makeTimestampedFilename(BACKUP_FILE_PREFIX, BACKUP_FILE_EXT));
		return retval;
	}
	
	protected boolean isFilenameCorrectFormat(File backup) {
		boolean retval = true;
		
		String fileName = backup.getName();
		// Only the prefix and the extension are checked here; the middle part is validated later,
		// when getBackupFileTimestamp parses it.
		if (!fileName.startsWith(BACKUP_FILE_PREFIX) || !fileName.endsWith(BACKUP_FILE_EXT)) {
			retval = false;
		}
		
		return retval;
	}
	
	protected Date getBackupFileTimestamp(File backup) throws FileBSException {
		if (!isFilenameCorrectFormat(backup)) {
			throw new FileBSException("Backup file " + backup.getAbsolutePath() + " does not follow new backup file naming conventions", 
					new SystemMessage(ExternalizationSystemMessageCode.FILE_IS_NOT_BACKUP_FILE));
		}
		String fileName = backup.getName();
		// Strips the prefix and the extension: for V2CBkp-1000.zip this yields "1000", which the
		// next step reads as 1000 ms after the epoch.
		String timestamp = fileName.substring(BACKUP_FILE_PREFIX.length(), fileName.length() - BACKUP_FILE_EXT.length());
		Date retval = null;
		try {
			// A non-numeric middle part, including an empty one as in V2CBkp-.zip, is rethrown as
			// FileBSException with the same not-a-backup message code.
			retval = new Date(Long.parseLong(timestamp));
		}
		catch (NumberFormatException e) {
			throw new FileBSException("Could not parse timestamp from backup file " + backup.getAbsolutePath(), 
					new SystemMessage(ExternalizationSystemMessageCode.FILE_IS_NOT_BACKUP_FILE), e);
		}
		
		return retval;
	}
	
	/**
	 * Select the version from the database
	 * 
	 * @return The version data
	 */
	protected VersionInfo[] getVersionData() throws FileBSException {
		VersionInfo[] retval = null;

		// Fetched through BSLookupUtil on every call; nothing is cached here.
		retval = BSLookupUtil.getBackupRestoreDatabaseAccess().getVersion();

		return retval;
	}
	
    public void internalAddErrorAlarm(final BackupRestoreAlarmReasonEnum reason,
            final SystemMessage additionalInformation, final boolean doit) {
        // When doit is false nothing happens. Any failure while raising the alarm is logged as a
        // warning and swallowed, so it never reaches the caller.
        if (doit) {
            try {
                BSLookupUtil.getBackupRestoreDatabaseAccess().addErrorAlarm(
                        reason, additionalInformation, getShutdownStrategy());
            } catch (Exception e) {
                logger.warning("addErrorAlarm()",
                        "Exception thrown trying to create alarm", e);
            }
        }
    }

    protected BackupRestoreDatabaseAccess getBackupRestoreDatabaseAccess() {
        return BSLookupUtil.getBackupRestoreDatabaseAccess();
    }    
	
}
