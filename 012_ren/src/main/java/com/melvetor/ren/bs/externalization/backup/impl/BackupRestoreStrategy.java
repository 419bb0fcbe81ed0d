/*
 * Declares the contract for a backup and restore policy: writing a backup of a target directory
 * along with the current VersionInfo array, recognising backup files, comparing a backup's
 * versions, restoring it, and checking free space before unzipping.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.BackupBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;

/**
 * Interface for the backup and restore policy.
 */
public interface BackupRestoreStrategy
{
	void backup(File targetDir, VersionInfo[] currentVersions, boolean isBackupContentFile)
			throws FileBSException, BackupBSException, PropertyNotFoundException, MediaAgentException;

	public boolean isBackup(final File entry);


	/**
	 * Declared to throw RestoreBSException, so a version check can end a restore with an exception
	 * as well as by returning false.
	 */
	public boolean checkVersion(final File entry, final VersionInfo[] compareVersions)
			throws RestoreBSException;


	public void restore(final File restoreFile, final VersionInfo[] compareVersions)
			throws FileBSException, RestoreBSException, MediaAgentException;


	public void validateHasSpaceToUnzip(final File backupFile) throws FileBSException, IOException;
}
