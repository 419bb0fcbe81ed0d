package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.bs.PoetDatabaseUtilities;
import com.melvetor.dataextractor.LanguageInjector;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.impl.BackupRestoreDatabaseAccess;

import java.io.File;
import java.util.Map;

import org.springframework.remoting.RemoteAccessException;

/**
 * Injects the current user language into the FrontOffice, so that it can subsequently align the current bmx language
 * in the backoffice db for the current user.
 *
 */
public class Aes903LanguageInjectionStep extends DataOnlyUpdateAbstractStep {

	/** {@inheritDoc} */
	@Override
	protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {

		// The language comes from the JVM's user.language system property.
		String language = System.getProperty("user.language");

		try {
			// closing can be performed only when we have someone listening on the other side.
			getBackupRestore().closeDatabase();

			// The constructor performs the injection, so no reference to the object is kept.
			new LanguageInjector(language);

			PoetDatabaseUtilities.closeDatabase();
		} catch (Exception e) {
			throw new DataOnlyUpdateStepException("Failed to inject current user language: " + language, e);
		} finally {

			// reopening can be performed only when we have someone listening on the other side.
			try {
				// This runs in finally so the database is reopened even when the injection fails.
				// A failure here replaces any exception from the try block.
				getBackupRestore().ensureCanOpenDatabaseForWrite();
			} catch (FileBSException e) {
				throw new DataOnlyUpdateStepException("Failed to open AES FO DB connection", e);
			}
		}
	}

	/**
	 * If the lookup returns null, this throws an unchecked RemoteAccessException. From the finally
	 * block it propagates unwrapped.
	 */
	private BackupRestoreDatabaseAccess getBackupRestore() {

		BackupRestoreDatabaseAccess dbAccess = BSLookupUtil.getBackupRestoreDatabaseAccess();
		if (dbAccess == null) {
			String msg = "Required spring configuration is not available for locating BackupRestoreDatabaseAccess";
			RemoteAccessException e = new RemoteAccessException(msg);
			throw e;
		}
		return dbAccess;
	}
}
