package com.melvetor.ren.bs.externalization.backup;

import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;

import java.io.File;

/**
 * The three backupWithAudit overloads differ only in whether the caller supplies the target
 * directory and the event code.
 */
public interface BackupBS extends ExternalizationBS {

	/**
	 * Backup to a file with an event code
	 * 
	 * @param eventTypeCode
	 * @throws BackupBSException
	 * @throws ProcessBSException
	 * @throws FileBSException
	 */
	void backupWithAudit(File backupDir, String eventTypeCode)
			throws BackupBSException, FileBSException, ProcessBSException;

	/**
	 * Backup to a file
	 * 
	 * @param backupDir
	 * @throws BackupBSException
	 * @throws ProcessBSException
	 * @throws FileBSException
	 */
	void backupWithAudit(File backupDir) throws BackupBSException,
			FileBSException, ProcessBSException;

	/**
	 * Backup with audit
	 * 
	 * @throws BackupBSException
	 * @throws ProcessBSException
	 * @throws FileBSException
	 */
	void backupWithAudit() throws BackupBSException, FileBSException,
			ProcessBSException;

	/**
	 * Backup tool used after an End Of Day event Creates the backup in the
	 * shared folder
	 * 
	 * @param version
	 *            the version of this backup
	 * @param dirName
	 *            the directory into which the backup file is created
	 * @exception BackupBSException
	 *                if the backup process fails
	 */
	File backupForEOD(String version, String dirName)
			throws BackupBSException, FileBSException, ProcessBSException;

	/**
	 * Get the path to the Local Backup Folder
	 */
	String getPathToLocalBackupFolder();

	String getPathToExternallySharedBackup();

	String getDefaultBackupLocation();
}
