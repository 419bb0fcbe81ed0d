/*
 * Binds the inherited media and process wrappers to a backup business object and adds
 * backup-specific calls on top of them. Each call hands its work to that object and maps backup,
 * process and file failures from the business layer to their service-layer counterparts, with
 * runtime failures and errors becoming RenDSInternalException.
 */
package com.melvetor.ren.ds.externalization.backup.impl;

import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.backup.BackupBS;
import com.melvetor.ren.bs.externalization.backup.BackupBSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;
import com.melvetor.ren.ds.externalization.backup.BackupDS;
import com.melvetor.ren.ds.externalization.backup.BackupDSException;
import com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl;

import org.springframework.transaction.annotation.Transactional;

public class BackupDSImpl extends AbstractExternalizationDSImpl implements BackupDS {
	
	/**
	 * Serves both as the target of the backup calls here and, through getExternalizationBS, as the
	 * target of every inherited media operation; it stays null until setBackupBS runs.
	 */
	private BackupBS backupBS;

	/**
	 * @param backupBS
	 *            the backupBS to set
	 */
	public void setBackupBS(BackupBS backupBS) {
		this.backupBS = backupBS;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl#getExternalizationBS()
	 */
	@Override
	protected ExternalizationBS getExternalizationBS() {
		ExternalizationBS retval = backupBS;
		return retval;
	}
	
	/*
	 * @see com.melvetor.ren.ds.externalization.backup.BackupDS#getPathToLocalBackupFolder()
	 */
	public String getPathToLocalBackupFolder() {
		return backupBS.getPathToLocalBackupFolder();
	}
	
	/*
	 * @see com.melvetor.ren.ds.externalization.backup.BackupDS#getBackupLocation()
	 */
	@Transactional
	public String getBackupLocation() {
		return backupBS.getDefaultBackupLocation();
	}

	/*
	 * @see
	 * com.melvetor.ren.ds.externalization.backup.BackupDS#backup(java.lang.
	 * String, java.lang.String)
	 */
	public void backup(String backupDirectoryPath, String userId) throws BackupDSException, FileDSException,
			ProcessDSException, RenDSInternalException {

		try {
			// The directory is resolved before the audited backup runs, so a resolution failure
			// stops the call before any backup work begins.
			backupBS.backupWithAudit(getResolvedFile(backupDirectoryPath), userId);
		} catch (BackupBSException e) {
			throw new BackupDSException(e);
		} catch (ProcessBSException e) {
			throw new ProcessDSException(e);
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
	}

}
