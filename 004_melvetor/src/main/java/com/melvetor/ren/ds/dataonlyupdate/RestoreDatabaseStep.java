/*
 * Undoes a data-only update. It restores the database from the backup file recorded in the step
 * results, using the strategy passed in the config properties. It then deletes the files listed as
 * deployed. Any Throwable from these steps is rethrown as a DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.bs.externalization.backup.impl.BackupRestoreStrategy;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class RestoreDatabaseStep extends DataOnlyUpdateAbstractStep {

	@Override
	protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {
		try {
			BackupRestoreStrategy backupRestoreStrategy = (BackupRestoreStrategy) configProperties.get("backupRestoreStrategy");
			// The restore runs before the file removal, so a failed restore leaves the deployed
			// files in place.
			this.restoreFastObjectsDatabase(backupRestoreStrategy, stepResults);
			// now we need to remove installed files
			this.removeResources(stepResults);
		} catch (Throwable e) {
			throw new DataOnlyUpdateStepException(e);
		}
	}

	/**
	 * Removes resources deployed earlier
	 * @param stepResults
	 */
	private void removeResources(Map<String, Object> stepResults) {
		// A missing entry means nothing was deployed and nothing is removed.
		List<String> fileNames = (List<String>) stepResults.get("DOU_RESOURCES_DEPLOYED");

		if(fileNames!=null){
			for(String fileName : fileNames){
				File file = new File(fileName);
				if(file.exists()){
					// The result of delete is not checked, so a file that cannot be removed is
					// skipped silently.
					file.delete();
				}
			}
		}
	}

	protected void restoreFastObjectsDatabase(BackupRestoreStrategy backupRestoreStrategy, Map<String, Object> stepResults)
			throws FileBSException, PropertyNotFoundException, IOException, RestoreBSException, MediaAgentException {
		// we get the obtained backup file during DO update process run
		File backupFile = getDOUBackupFile(stepResults);
		// An empty version array is passed to the restore.
		VersionInfo[] version = new VersionInfo[0];
		backupRestoreStrategy.restore(backupFile, version);
	}

	protected File getDOUBackupFile(Map<String, Object> stepResults) throws PropertyNotFoundException, IOException {

		// This returns null when no "BackupFile" entry was stored.
		File douBackupFile = (File) stepResults.get("BackupFile");
		return douBackupFile;
	}

}
