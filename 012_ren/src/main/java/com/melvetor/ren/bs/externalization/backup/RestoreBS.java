package com.melvetor.ren.bs.externalization.backup;

import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.common.value.config.VersionInfo;

import java.io.File;

/**
 * Constants shared by restore implementations: the audit directory and file names, and the audit
 * property keys, whose exact case matters.
 */
public interface RestoreBS extends ExternalizationBS {

    public static final String RESTORE_AUDIT_DIR        = "RestoreAudit";
    public static final String RESTORE_AUDIT_FILENAME   = "RestoreAudit.txt";

    public static final String DATE_PROP                = "Date";
    public static final String USER_ID_PROP             = "userId";
    public static final String EVENT_TYPE_CODE_PROP     = "EventTypeCode";

    /**
     * Find backup files in the named directory
     *
     * @param dirName The name of the directory in which to search for files
     * @return List of {@link VersionInfo} descriptions of valid
     *         files found in the specified directory
     * @throws RestoreBSException if an error occurs during the search
     */
    VersionInfo[] getCandidateVersion(String dirName)
        throws RestoreBSException, FileBSException;

    /**
     * Version check
     *
     * @param backupFileName Version string to check
     *
     * @return true if the application database version is identical
     *         to the backup version. false if not
     * @throws RestoreBSException if an error occurs during the check
     */
    boolean checkVersion(String backupFileName)
        throws RestoreBSException, FileBSException;

    /**
     * What version is the current database?
     *
     * @return An array containing the {@link VersionInfo}
     */
    VersionInfo[] getVersion() throws FileBSException;

    /**
     * Restore the backup file to the database
     *
     * @param backupFileName the backup file to restore
     * @param userRole the user role executing the restore
     * @exception RestoreBSException if the restore process fails
     */
    void restore(File backupFileName, String userRole)
        throws RestoreBSException, FileBSException, ProcessBSException;
}
