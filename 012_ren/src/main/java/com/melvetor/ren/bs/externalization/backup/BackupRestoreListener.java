/*
 * Callbacks for the start and finish of backups and restores.
 */
package com.melvetor.ren.bs.externalization.backup;

public interface BackupRestoreListener {
	
	void backupStarted();
	void backupFinished();
	
	void restoreStarted();
	void restoreFinished();

}
