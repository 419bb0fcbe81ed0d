/*
 * Pre-update step that backs up the databases through the BackupRestoreStrategy stored in
 * configProperties under "backupRestoreStrategy". performUpdate brackets the work with
 * PRE_TASKS_STARTED and PRE_TASKS_COMPLETE messages, or sends PRE_TASKS_FAILED on any Throwable.
 * It records the backup archive in stepResults under "BackupFile".
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.BackupBSException;
import com.melvetor.ren.bs.externalization.backup.impl.BackupRestoreStrategy;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

/**
 * Pre Update step that creates the Backup of the Database.
 */
public class BackupDatabaseStep extends DataOnlyUpdateAbstractStep {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {
		sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_STARTED);
		try {
			BackupRestoreStrategy backupRestoreStrategy = (BackupRestoreStrategy) configProperties
					.get("backupRestoreStrategy");
			backupDatabases(backupRestoreStrategy, stepResults);
			// COMPLETE is sent only after the backup returns normally.
			sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_COMPLETE);
		} catch (Throwable e) {
			sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED);
			throw new DataOnlyUpdateStepException(e);
		}

	}

	/**
	 * Copies resources.jar from the lib folder under the REN.base system property into a
	 * backuprestore folder there, creating that folder as needed. An IOException is wrapped with a
	 * fixed message.
	 */
	private void backupResources() throws DataOnlyUpdateStepException {
		try {
			String base = System.getProperty("REN.base");
			String resName = "resources.jar";
			File originalJar = new File(base + "/lib/" + resName);
			String dest = base + "/backuprestore/";
			new File(dest).mkdirs();
			File backupJar = new File(dest + resName);
			FileUtility.copy(originalJar, backupJar);
		} catch (IOException e) {
			throw new DataOnlyUpdateStepException("can't backup resources.jar", e);
		}
	}

	protected void backupDatabases(BackupRestoreStrategy backupRestoreStrategy, Map<String, Object> stepResults)
			throws FileBSException, PropertyNotFoundException, IOException,
			BackupBSException, MediaAgentException {

		File backupFile = createDOUBackupFile();
		// The entry is stored before the backup runs, so it is present even when the backup
		// throws.
		stepResults.put("BackupFile", backupFile);

		VersionInfo[] version = new VersionInfo[0];

		backupRestoreStrategy.backup(backupFile, version, true);
	}

	/**
	 * Creates a timestamped backup archive file inside a new temporary directory.
	 */
	protected File createDOUBackupFile() throws PropertyNotFoundException, IOException {
		File baseDirectory = FileUtility.createTempDirectory("DataOnlyUpdate");
		// Example: a clock reading of 1700000000000 ms gives V2S-DOUBackup-1700000000000.zip
		// inside the temporary directory.
		return new File(baseDirectory, "V2S-DOUBackup-" + new Date().getTime() + ".zip"); // ensure unique
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {

		// Fixed name for this step when it is printed or logged.
		return "BackupDatabaseStep";
	}

}
