/*
 * Backs up and restores a local PostgreSQL data folder by stopping the server, copying files, and
 * starting it again. The constructor fixes the data folder and the retry settings from system
 * properties; backupPostgres zips the folder and restarts the server in a finally block,
 * deletePostgresDatabase stops the server and erases the folder, handlePostgresFileRestore writes
 * each data entry back under the data folder's parent through the shared extractor, and
 * restorePostgresConfFile copies a saved pg_hba.conf into the data folder. startPostgres polls the
 * service until it reports running or the retry budget runs out.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.ThreadUtil;
import com.melvetor.common.util.database.PostgresDatabaseUtilities;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PostgreSQLBackupRestoreImpl implements PostgreSQLBackupRestore {

    private static final String D_DRIVE = "D:/";

    private static final String C_DRIVE = "C:/";

    public static final String REN_DATADIR_SYSTEM_PROPERTY = "REN.datadir";

    /**
     * The location of the default PostgreSQL database files working directory
     * for Vitek 2 compact.
     */
    public static final String VITEK_2_COMPACT_DATABASE_POSTGRESQL_DATA_PATH = "VITEK 2 compact"
            + File.separator
            + "database"
            + File.separator
            + "postgresql"
            + File.separator
            + "data_9.01";

    /**
     * The alternative location of the default PostgreSQL database files working directory.
     */
    public static final String ALT_VITEK_2_COMPACT_DATABASE_POSTGRESQL_DATA_PATH
    = "PostgresDB" + File.separator + "data_9.01";

    public static final String MAX_RETRIES_PROPERTY_NAME = "postgres.startup.retries";
    public static final String RETRY_SLEEP_TIME_PROPERTY_NAME = "postgres.startup.retry.sleeptime"; //In seconds
    public static final String PORT_PROPERTY_NAME = "postgres.port";
    public static final String HOSTNAME_PROPERTY_NAME = "postgres.hostname";

    public static final String WINDOWS_XP_NAME = "Windows XP";
    private static final String RETRY_SLEEP_TIME_DEFAULT = "30";
    private static final String PORT_DEFAULT = "50901";
    private static final String HOSTNAME_DEFAULT = "localhost";
    private int maxRetries;
    private int retrySleepTime; //In seconds
    /**
     * These defaults are overwritten by the constructor from postgres.port and postgres.hostname.
     */
    private int port = Integer.parseInt(PORT_DEFAULT);
    private String hostname = HOSTNAME_DEFAULT;

    /**
     * The prefix isPostgresFile matches, and the text backupPostgres searches for to find the
     * folder above the data folder.
     */
    private static final String ZIP_PG_DATA_DIR = "data";

    private static final String POSTGRES_BASE_LOCATION = "database";

    private BackupRestoreFileExtractor extractor;
    private CommonLogger logger;
    private File postgresDataDir;

    public PostgreSQLBackupRestoreImpl(BackupRestoreFileExtractor extractor, CommonLogger logger) {
        this.extractor = extractor;
        this.logger = logger;
        // Non-numeric property values make parseInt throw NumberFormatException, and the
        // constructor also throws IllegalStateException when no data folder is found, so the
        // object cannot be built in either case.
        this.maxRetries =
            Integer.parseInt(System.getProperty(MAX_RETRIES_PROPERTY_NAME, "10"));
        this.retrySleepTime =
            Integer.parseInt(System.getProperty(RETRY_SLEEP_TIME_PROPERTY_NAME, RETRY_SLEEP_TIME_DEFAULT));
        postgresDataDir = getDefaultPostgreSQLDatabaseDirectory();
        this.port = Integer.parseInt(System.getProperty(PORT_PROPERTY_NAME, PORT_DEFAULT));
        this.hostname = System.getProperty(HOSTNAME_PROPERTY_NAME, HOSTNAME_DEFAULT);
        logger.debug("constructor()", "PostgreSQL data folder: " + postgresDataDir.getAbsolutePath());
    }

    /**
     * Finds the default PostgreSQL database directory which exists on this system.
     *
     * @return the default PostgreSQL database data directory
     */
    public static File getDefaultPostgreSQLDatabaseDirectory() {
        File defaultDir = null;

        // First check the REN_DATADIR system property:
        String tempDataDirSystemProperty = System.getProperty(REN_DATADIR_SYSTEM_PROPERTY);
        // Lookup order is REN.datadir, then the D: path, then the C: path, then the C: alternative
        // path; the property value is used as given without checking that it exists.
        if (tempDataDirSystemProperty != null) {
            defaultDir = new File(tempDataDirSystemProperty);
        } else {
            defaultDir = new File(D_DRIVE + VITEK_2_COMPACT_DATABASE_POSTGRESQL_DATA_PATH);
            if (!defaultDir.exists()) {
                defaultDir = new File(C_DRIVE + VITEK_2_COMPACT_DATABASE_POSTGRESQL_DATA_PATH);
                if (!defaultDir.exists()) {
                    defaultDir = new File(C_DRIVE + ALT_VITEK_2_COMPACT_DATABASE_POSTGRESQL_DATA_PATH);
                    if (!defaultDir.exists()) {
                        // Reached only when the property is unset and all three drive paths are
                        // missing.
                        throw new IllegalStateException("Unable to find PostgreSQL database directory");
                    }
                }
            }
        }
        return defaultDir;
    }

    @Override
    public void backupPostgres(ZipOutputStream zipOutputStream) throws IOException, InterruptedException, FileBSException, PropertyNotFoundException {
        logger.debug("backup", "Zip up the contents of the PostgreSQL data folder");
        logger.debug("backup", "PostgreSQL - stopping server");
        try {
            // Stop postgres
            PostgresDatabaseUtilities.stopPostgreSQLDatabase(postgresDataDir);
            String pathDir = postgresDataDir.getAbsolutePath();
            // lastIndexOf finds the final "data" in the path, normally the start of the data
            // folder name: for D:\VITEK 2 compact\database\postgresql\data_9.01 the index points
            // at data_9.01, so postgresDir is D:\VITEK 2 compact\database\postgresql\, the same
            // parent that handlePostgresFileRestore resolves entries against. A path with no
            // "data" gives -1 and substring throws.
            int index = pathDir.lastIndexOf(ZIP_PG_DATA_DIR);
            File postgresDir = new File(pathDir.substring(0, index));

            ZipUtilities.addToZipHandleEmptyDir(postgresDir, postgresDataDir, zipOutputStream);

            // Restart postgres
            logger.debug("backup", "PostgreSQL - starting server");
        } finally {
            // In finally, so the server is started again even when stopping or zipping throws.
            startPostgres();
        }
    }

    @Override
    public void handlePostgresFileRestore(Map movedFiles, ZipFile zip, ZipEntry entry) throws IOException, FileBSException, PropertyNotFoundException, MediaAgentException {
        File pgDataDirParent = postgresDataDir.getParentFile();
        File targetFile;
        // A single leading backslash is dropped so such entries, which isPostgresFile also
        // accepts, resolve under the parent folder like the plain ones.
        if ( entry.getName().startsWith("\\") ) {
            targetFile = new File(pgDataDirParent, entry.getName().substring(1));
        } else {
            targetFile = new File(pgDataDirParent, entry.getName());
        }
        // An entry whose .. segments climb out of the parent of the data folder is refused here,
        // before anything is moved or written.
        ensureInsideDirectory(pgDataDirParent, targetFile, entry.getName());
        extractor.extractFile(entry, targetFile, zip, movedFiles);
    }

    private static void ensureInsideDirectory(File baseDir, File targetFile, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as C:\db2\x from passing the prefix test for
        // C:\db; it also means the base folder itself is rejected.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!targetFile.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Zip entry " + entryName + " resolves outside of " + baseDir.getAbsolutePath());
        }
    }

    @Override
    public void deletePostgresDatabase() throws IOException, InterruptedException, FileBSException {
        logger.debug("deletePostgresDatabase", "Stopping the PostgreSQL database");
        PostgresDatabaseUtilities.stopPostgreSQLDatabase(postgresDataDir);
        // Clean up current database physical files
        logger.debug("deletePostgresDatabase", "Erasing current PostgreSQL data folder: " + postgresDataDir.getAbsolutePath());
        // The server is left stopped; nothing here starts it again.
        FileUtility.delete(postgresDataDir);
    }

    @Override
    public boolean isPostgresFile(String entryName) {
        // PostgreSQL file backup created from data dir start with "data"
        return entryName.startsWith(ZIP_PG_DATA_DIR) || entryName.startsWith("\\" + ZIP_PG_DATA_DIR);
    }

    protected boolean pingPostgres() throws IOException, InterruptedException {
        return PostgresDatabaseUtilities.isPostgreSQLDatabaseServiceRunning(postgresDataDir);
    }

    /**
     * Starts the PostgreSQL database service and polls until it is running
     * or the maximum number of retries is reached.
     * @throws InterruptedException if command line execution is interrupted
     * @throws IOException if there is an I/O error
     */
    protected void startPostgres() throws IOException, InterruptedException {

        logger.info("starting Postgres DB");
        // Start Database
        PostgresDatabaseUtilities.startPostgreSQLDatabase(postgresDataDir);
        boolean complete = false;
        int retries = 0;
        // Each pass pings and then sleeps retrySleepTime, even after a successful ping, so with
        // the defaults of 10 retries and 30 seconds the sleeping totals at least 30 and at most
        // 300 seconds; with maxRetries of 0 or less nothing is pinged and complete stays false. A
        // failure to start is only logged.
        while(!complete && retries < maxRetries) {
            if(retries < maxRetries) {
                logger.info("pinging Postgres DB. attempt # " + retries);
                complete = pingPostgres();
                ThreadUtil.sleepSeconds(retrySleepTime);
                retries += 1;
            }
        }
        logger.info("startDatabase", "PostgreSQL restarted, postgres running status is " + complete);
    }

    @Override
    public void restorePostgresConfFile() throws IOException, FileBSException {
        String sysLocation = System.getProperty("REN.base");
        String pgTempLocation = sysLocation + File.separator + POSTGRES_BASE_LOCATION;
        new PoetBackupRestoreStrategy().confirmDir(new File(pgTempLocation));
        String fullPathDir = postgresDataDir.getAbsolutePath();
        File pgConfFile = new File(fullPathDir + File.separator + POSTGRES_CONF);
        String osName = System.getProperty("os.name");
        File confTempFile;
        // os.name must equal "Windows XP" exactly to pick pg_hba.conf.xp; every other value,
        // including later Windows versions, picks pg_hba.conf.w7.
        if ( osName.equals(WINDOWS_XP_NAME) ) {
            confTempFile = new File(new StringBuilder().append(pgTempLocation)
                    .append(File.separator).append(POSTGRES_CONF).append(".xp").toString());
        } else {
            confTempFile = new File(new StringBuilder().append(pgTempLocation)
                    .append(File.separator).append(POSTGRES_CONF).append(".w7").toString());
        }
        // With no saved copy in REN.base\database, the current pg_hba.conf is left as it is.
        if ( confTempFile.exists() ) {
            FileUtility.copy(confTempFile,  pgConfFile);
            logger.config("restore file : " + confTempFile.getPath() + " To : " + pgConfFile.getPath());
        }
    }
}
