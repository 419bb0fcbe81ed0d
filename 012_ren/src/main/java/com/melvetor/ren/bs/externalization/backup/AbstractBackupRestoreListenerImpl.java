/*
 * Gives all four listener callbacks empty bodies so subclasses override only the events they need.
 */
package com.melvetor.ren.bs.externalization.backup;

public abstract class AbstractBackupRestoreListenerImpl implements
		BackupRestoreListener {

	@Override
	public void backupStarted() {
	}

	@Override
	public void backupFinished() {
	}

	@Override
	public void restoreStarted() {
	}

	@Override
	public void restoreFinished() {
	}

}
