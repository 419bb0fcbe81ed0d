/*
 * Carries out a language switch: it closes the backup and restore database access, then builds a
 * LanguageInjector for the requested language. It also passes language-change audits through to
 * that same database access.
 */
package com.melvetor.ren.ds.externalization.backup.impl;

import com.melvetor.dataextractor.LanguageInjector;
import com.melvetor.ren.bs.externalization.backup.impl.BackupRestoreDatabaseAccess;
import com.melvetor.ren.ds.externalization.backup.LangChangeDS;

import java.util.Locale;

public class LangChangeDSImpl implements LangChangeDS {

	private BackupRestoreDatabaseAccess dbAccess;
	/*
	 * @see com.melvetor.ren.ds.externalization.backup.LangChangeDS#dataInject(java.lang.String, java.lang.String)
	 */
	public void dataInject(String language, String userId) throws Exception {
		// The database is closed before the injector is created; the injector instance is not kept
		// after construction.
		dbAccess.closeDatabase();
		new LanguageInjector(language);
	}
	
	public void auditLangChange(Locale oldLocale, Locale newLocale, final String employeeId) {
		// The old and new locales and the employee id are passed through unchanged.
		dbAccess.auditLangChange(oldLocale, newLocale, employeeId);
	}

	public void setDbAccess(BackupRestoreDatabaseAccess dbAccess) {
		this.dbAccess = dbAccess;
	}

	public BackupRestoreDatabaseAccess getDbAccess() {
		return this.dbAccess;
	}
}
