/*
 * Declares the database operations that backup and restore code relies on: opening and closing the
 * database, finding its directories, reading version data, raising error alarms and writing audit
 * entries. The backup service writes one auditBackup entry per backup, marked completed or failed.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;

import java.io.File;
import java.util.Locale;

public interface BackupRestoreDatabaseAccess {
    // TODO move to shared.
    static final String DATABASE_INFO_CACHE_DIR_PROP = "REN.backup.DatabaseCacheInfoDir";

    // TODO move to shared.
    static final String DICTIONARY_DIR_PROP = "dictionaryDirectory";

    // TODO move to shared.
    static final String DATABASE_FILE_PROP_PREFIX = "databaseFile";

    // TODO move to shared.
    static final String BASE_DIR_PROP = "REN.base";

    // TODO move to shared.
    static final String BMX_VITEK_BASE_PROP = "REN.melvetorVitek.base";

    void ensureCanOpenDatabaseForWrite() throws FileBSException;

    void closeDatabase() throws FileBSException;

    File getDatabaseDirectory();

    File getDictionaryDirectory();

    File getRecoveryDirectory();

    File getSkeeperDirectory();

    VersionInfo[] getVersion() throws FileBSException;

    /**
     * The backup service passes a server shutdown strategy here and catches any exception, only
     * logging it, so a failed alarm never hides the backup error being rethrown.
     */
    void addErrorAlarm(BackupRestoreAlarmReasonEnum reason, SystemMessage additionalInformation, ShutdownStrategy shutdownStrategy)
            throws RenDSInternalException, FileBSException;

    void auditRestoreUsingMarkerFile(ApplicationEventEnum auditEnum, String userId);

    /**
     * userId may be null, because the backup worker thread and the backupWithAudit overloads
     * without a user pass none.
     */
    void auditBackup(ApplicationEventEnum backup, String userId);

    void auditLangChange(Locale oldLocale, Locale newLocale, String userId);

    void writeDatabasePropertiesAndVersionInfo() throws Exception;
}
