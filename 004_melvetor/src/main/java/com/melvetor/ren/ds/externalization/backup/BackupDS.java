package com.melvetor.ren.ds.externalization.backup;

import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.ds.externalization.ExternalizationDS;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;

/**
 * backup takes every source path in one comma-separated string, not a list. Media lookup, checks
 * and ejecting come from ExternalizationDS. The two location getters declare no checked
 * exceptions.
 */
public interface BackupDS extends ExternalizationDS {

	/**
	 * Start the backup process.
	 * @param sourcePaths comma separated list of path to the files to backup
	 * @param destinationMediaType 1, should be obsolete
	 * @throws BackupDSException 
	 * @throws RenDSInternalException 
	 * @throws ProcessDSException 
	 * @throws FileDSException 
	 */
	public void backup(String sourcePaths, String destinationMediaType) throws BackupDSException, FileDSException, ProcessDSException, RenDSInternalException;

	/**
	 * Gets the current backup location.
	 * @return the current backup location.
	 */
	public String getBackupLocation();

	/**
	 * Gets path to local backup folder, in new persistodata cd format, the folder contains the data to write on cd
	 * otherwise it contains the backup before sending it to cd.
	 * @return path to local backup folder.
	 */
	public String getPathToLocalBackupFolder();
}
