/*
 * Binds the inherited media and process wrappers to a restore business object and adds version
 * checks and the restore itself. Each file name or File is resolved through the inherited helper
 * before it is handed on, sometimes as an absolute path string. Business-layer failures are mapped
 * to their service-layer counterparts, each method using its own set of catches. A separate
 * database-access object answers version reads that do not go through the business object.
 */
package com.melvetor.ren.ds.externalization.backup.impl;

import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBS;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.bs.externalization.backup.impl.BackupRestoreDatabaseAccess;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;
import com.melvetor.ren.ds.externalization.backup.RestoreDS;
import com.melvetor.ren.ds.externalization.backup.RestoreDSException;
import com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl;

import java.io.File;

import org.springframework.transaction.annotation.Transactional;

public class RestoreDSImpl extends AbstractExternalizationDSImpl implements RestoreDS {
	
	/**
	 * Used only by getVersionData, which reads version rows without going through restoreBS.
	 */
	private BackupRestoreDatabaseAccess dbAccess;
	
	private RestoreBS restoreBS;

	/**
	 * @param restoreBS
	 *            the restoreBS to set
	 */
	public void setRestoreBS(RestoreBS restoreBS) {
		this.restoreBS = restoreBS;
	}

	@Override
	protected ExternalizationBS getExternalizationBS() {
		// Makes every inherited media operation act on restoreBS; it stays null until setRestoreBS
		// runs.
		ExternalizationBS retval = restoreBS;
		return retval;
	}

	/*
	 * @see
	 * com.melvetor.ren.ds.externalization.backup.RestoreDS#checkVersionIn
	 * (java.lang.String)
	 */
	public boolean checkVersionIn(String selectedFilename) throws RestoreDSException, FileDSException, RenDSInternalException {
		boolean retval = false;

		// invoke business logic to read version data
		try {
			// The business call takes a string, so the resolved File is reduced to its absolute
			// path before being passed on.
			retval = restoreBS.checkVersion(getResolvedFile(selectedFilename).getAbsolutePath());
		} catch (RestoreBSException e) {
			throw new RestoreDSException(e);
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.backup.RestoreDS#getVersion()
	 */
	public VersionInfo[] getVersion() throws FileDSException, RenDSInternalException {
		// The empty array is replaced by restoreBS's result; if the call fails, the method leaves
		// by exception instead.
		VersionInfo[] retval = new VersionInfo[0];

		try {
			// Only FileBSException and RuntimeException are translated here; an Error propagates
			// as thrown.
			retval = restoreBS.getVersion();
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}
	

	public VersionInfo[] getCandidateVersion(String selectedFileName) throws FileDSException, RestoreDSException {
		VersionInfo[] retval = null;
		
		// invoke business logic to read version data
		try {
			// Only file and restore failures are translated here; runtime failures reach the
			// caller as thrown.
			retval = restoreBS.getCandidateVersion(getResolvedFile(selectedFileName).getAbsolutePath());
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RestoreBSException e) {
			throw new RestoreDSException(e);
		}
		
		return retval;
		
	}

	public void restore(File backupFile, String userId) throws RestoreDSException, FileDSException,
			ProcessDSException, RenDSInternalException {
		try {
			try {
				// The restore starts only after a fixed 30 000 ms pause that blocks the calling
				// thread. An interrupt ends the pause early, keeps the thread's interrupt status
				// set, and cancels the restore.
				Thread.sleep(30000L); 
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// This RuntimeException is caught by the outer handler below, so an interrupted
				// pause reaches the caller as RenDSInternalException.
				throw new RuntimeException(e);
			}
			// Resolution happens only after the pause, so a bad path is reported 30 seconds after
			// the call.
			restoreBS.restore(getResolvedFile(backupFile), userId);
		} catch (RestoreBSException e) {
			throw new RestoreDSException(e);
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

	@Transactional
	protected VersionInfo[] getVersionData() throws FileBSException {
		VersionInfo[] retval = dbAccess.getVersion();
		return retval;
	}
	
	public void setDbAccess(BackupRestoreDatabaseAccess dbAccess) {
		this.dbAccess = dbAccess;
	}
	
	public BackupRestoreDatabaseAccess getDbAccess() {
		return this.dbAccess;
	}

}
