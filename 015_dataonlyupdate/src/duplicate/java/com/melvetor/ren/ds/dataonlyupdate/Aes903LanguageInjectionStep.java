/*
 * Injects the JVM's user.language into the data as one update step. The backup-restore database is
 * closed, a LanguageInjector is built for that language and the Poet database is closed. The
 * backup-restore database is then reopened for write, whether or not the injection succeeded.
 */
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
 * This step disables the BackupRestore db connection, injects the language from the system properties, and enables
 * the BackupRestore db connection. No revert (reverse) actions are defined.
 */
public class Aes903LanguageInjectionStep extends DataOnlyUpdateAbstractStep {

    @Override
    protected void performUpdate(File updateFile, Map<String, Object> configProperties,
        Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
        String language = System.getProperty("user.language");
        try {
            // Released before the injector runs; the finally block reopens it on both the success
            // and failure paths.
            getBackupRestore().closeDatabase();
            // The injector does all its work in its constructor; the instance is not kept.
            new LanguageInjector(language);
            PoetDatabaseUtilities.closeDatabase();
        }
        catch (Exception e) {
            // A failure from either close call or the injector ends up here, reported with the
            // language that was read.
            throw new DataOnlyUpdateStepException("Failed to inject current user language: " + language, e);
        }
        finally {
            try {
                // If reopening also fails, this exception replaces the one thrown from the catch
                // block, as Java does for an exception thrown in finally.
                getBackupRestore().ensureCanOpenDatabaseForWrite();
            }
            catch (FileBSException e) {
                throw new DataOnlyUpdateStepException("Failed to open AES FO DB connection", e);
            }
        }
    }

    /**
     * Looks the access object up again on every call; a null result becomes an unchecked
     * RemoteAccessException.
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
