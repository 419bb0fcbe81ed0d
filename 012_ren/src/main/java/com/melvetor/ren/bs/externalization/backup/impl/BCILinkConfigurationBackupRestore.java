package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.date.StartEndDateUtil;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Backs up and restores BCILink config and property files under the BCILink install directory, and
 * prunes the BCILink backup folder.
 */
public class BCILinkConfigurationBackupRestore {

    private static Logger logger = CommonLogger.getLogger(BCILinkConfigurationBackupRestore.class);

    public static final String BCI_SERVICE_NAME = "bciNetServer";
    public static final String BCI_INSTALL_DIR = "MELVETOR_INSTALL_DIR";

    private static final String MAX_RETRIES_PROPERTY_NAME = "bci.startup.retries";
    private static final String RETRY_SLEEP_TIME_PROPERTY_NAME = "bci.startup.retry.sleeptime";
    private static final String MAX_BACKUP_FILES_AGE_PROPERTY_NAME = "bci.max.backup.files.age";

    /** Relative paths of folders as used in the backup zip file **/
    final static String ZIP_BCILINK_DIR = "bciLink";
    /**
     * Zip paths start with lowercase "bciLink", while the platform folders start with "BCILink".
     */
    final static String ZIP_BCILINK_CONFIG_DIR = ZIP_BCILINK_DIR + "/config";
    final static String ZIP_BCILINK_PROPERTY_DIR = ZIP_BCILINK_DIR + "/properties";

    /** Relative paths of BCILink directories as used on platform **/
    final static String BCILINK_CONFIG_DIR = "BCILink/BciRoot/config";
    final static String BCILINK_PROPERTY_DIR = "BCILink/lib_server/properties";
    final static String BCILINK_DIR = "BCILink";
    final static String BCILINK_BACKUP_DIR = "BCILink/BciRoot/backup";

    private PoetBackupRestoreStrategy strategy;

    /**
     * Defaults used when the system properties are unset: 10 retries, a sleep value of 5, and
     * backups kept for 31 days.
     */
    private static final int defaultMaxTry = 10;
    private static final int defaultMaxSleepTime = 5;
    private static final int defaultMaxBackupFilesAge = 31;

    private int maxRetries;
    private int retrySleepTime;
    private String baseDir;
    private int maxBackupFilesAge = defaultMaxBackupFilesAge;

    public BCILinkConfigurationBackupRestore(PoetBackupRestoreStrategy strategy) {
        super();
        this.strategy = strategy;
    }

    public void backupBCIConfiguration(ZipOutputStream zipStream)
            throws IOException, FileBSException, PropertyNotFoundException {
        // Re-reads the install directory and settings on every backup, restore and delete, so
        // changes made between calls take effect.
        getDefaultValues();
        File bciConfigDir = getBciConfigurationDirectory();
        logger.info("backing BCILink... " + bciConfigDir.getPath());
        // All entries of the config folder are passed on. The property folder below is reduced to
        // plain files first.
        strategy.backupFiles(zipStream, bciConfigDir.listFiles(), ZIP_BCILINK_CONFIG_DIR);

        File bciPropertyDir = new File(getBciPropertyDirectory());
        logger.info("backing BCILink..." + bciPropertyDir.getPath());
        File[] files = filterOutSubFolders(bciPropertyDir);
        strategy.backupFiles(zipStream, files, ZIP_BCILINK_PROPERTY_DIR);

        // Runs after both folders are zipped, deleting BCILink backup files older than
        // maxBackupFilesAge days.
        cleanBackupFolder(maxBackupFilesAge);
    }

    /**
     * Returns the BCILink configuration directory
     * 
     * @return the configuration directory
     * @throws FileBSException
     *             - if path to BCILink directory not valid
     */
    public File getBciConfigurationDirectory() throws FileBSException {
        // Only the BCILink top folder is confirmed; the returned config folder is not checked
        // here.
        String baseDir = getBaseDir();
        File bciLinkDir = new File(getBCILinkTopDirectory());
        strategy.confirmDir(bciLinkDir);
        logger.info("getBciConfigurationDirectory() : [" + baseDir + "]");
        return new File(baseDir + File.separator + BCILINK_CONFIG_DIR);
    }

    private String getBCILinkTopDirectory() {
        return getBaseDir() + File.separator + BCILINK_DIR;
    }

    private String getBciPropertyDirectory() throws FileBSException {
        String propStr = getBaseDir() + File.separator + BCILINK_PROPERTY_DIR;
        strategy.confirmDir(new File(propStr));
        return propStr;
    }

    /**
     * Resets the base directory and reads retry and cleanup settings from the
     * system properties
     */
    private void getDefaultValues() {
        this.baseDir = null;
        getBaseDir();
        // Integer.parseInt throws NumberFormatException if a property is set to a non-numeric
        // value.
        maxRetries = Integer.parseInt(System.getProperty(
                MAX_RETRIES_PROPERTY_NAME, "" + defaultMaxTry));
        retrySleepTime = Integer.parseInt(System.getProperty(
                RETRY_SLEEP_TIME_PROPERTY_NAME, "" + defaultMaxSleepTime));
        maxBackupFilesAge = Integer.parseInt(System.getProperty(
                MAX_BACKUP_FILES_AGE_PROPERTY_NAME, "" + defaultMaxBackupFilesAge));
    }

    /**
     * Returns only the plain files of a directory
     * 
     * @param dir
     * @return - the files, or an empty array if dir is not a directory
     */
    protected File[] filterOutSubFolders(File dir) {
        // Gives an empty array rather than null for a missing path or a non-directory, so callers
        // can loop without a check.
        if (!dir.isDirectory()) {
            return new File[0];
        }
        List<File> lists = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    lists.add(file);
                }
            }
        }
        return lists.toArray(new File[lists.size()]);
    }

    /**
     * Check if entry file names are for BCILink files
     * 
     * @param entryName
     * @return - true if entry is for BCILink configuration or property files
     */
    public boolean isBCILinkFile(String entryName) {
        // Matched by prefix without a trailing "/", so any name beginning "bciLink/config" or
        // "bciLink/properties" counts.
        return entryName.startsWith(ZIP_BCILINK_CONFIG_DIR)
                || entryName.startsWith(ZIP_BCILINK_PROPERTY_DIR);
    }

    public void handleRestore(ZipEntry entry, Map<File, File> movedFiles,
            ZipFile zip, File tmpDir) throws IOException, InterruptedException,
            FileBSException, RestoreBSException, PropertyNotFoundException,
            MediaAgentException {
        getDefaultValues();
        File destDir;
        String zipDir;
        // Config entries are checked first. Entries under neither prefix are logged and skipped
        // rather than failing the restore.
        if (entry.getName().startsWith(ZIP_BCILINK_CONFIG_DIR)) {
            destDir = getBciConfigurationDirectory();
            zipDir = ZIP_BCILINK_CONFIG_DIR;
        } else {
            if (!entry.getName().startsWith(ZIP_BCILINK_PROPERTY_DIR)) {
                logger.severe(entry.getName()
                        + " not BCILink configuration files. Ignore, proceed!");
                return;
            }
            destDir = new File(getBciPropertyDirectory());
            zipDir = ZIP_BCILINK_PROPERTY_DIR;
        }
        strategy.confirmDir(destDir);
        strategy.extractFilesFromZip(entry, destDir, movedFiles, zip,
                zipDir, tmpDir);
        logger.info("restored " + zipDir + " files to " + destDir.getPath());
    }

    /**
     * Stops the BCILink service, then deletes its configuration, property and
     * backup files
     */
    public synchronized void deleteBCILinkConfigFiles() throws IOException,
            InterruptedException, FileBSException, PropertyNotFoundException {
        getDefaultValues();
        logger.info("deleteBCILinkConfigFiles... about to stop " + BCI_SERVICE_NAME);
        // The service is stopped before its files are deleted, so they are not removed while it
        // runs.
        getServiceUtilities().stopService(maxRetries, retrySleepTime, BCI_SERVICE_NAME);
        FileUtility.deleteFilesIn(getBciConfigurationDirectory());
        String propDirStr = getBciPropertyDirectory();
        // Subfolders of the property folder are kept; only its plain files are deleted.
        File[] toBeDeleted = filterOutSubFolders(new File(propDirStr));
        for (File file : toBeDeleted) {
            FileUtility.delete(file);
        }
        // An age of 0 deletes every file in the BCILink backup folder.
        cleanBackupFolder(0);
    }

    protected ServiceUtilities getServiceUtilities() {
        return ServiceUtilities.getInstance();
    }

    /**
     * Deletes backup files older than the given number of days, or all of
     * them if age is not positive
     * 
     * @param age
     *            - age in days
     */
    protected void cleanBackupFolder(int age) throws IOException {
        File backupDir = new File(getBaseDir() + File.separator + BCILINK_BACKUP_DIR);
        // Cutoff for age 31 is now minus 31 days, moved to the beginning of that day. Age 0 or
        // less passes a null date, which means all files.
        if (age > 0) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -age);
            Date dateAge = StartEndDateUtil.getBeginningTimeOfDate(cal.getTime());
            logger.info("delete all files older than " + dateAge);
            deleteFiles(backupDir, dateAge);
        } else {
            logger.info("delete all files");
            deleteFiles(backupDir, null);
        }
    }

    protected void deleteFiles(File backupDir, Date dateAge) throws IOException {
        FileUtility.deleteDatedFilesIn(backupDir, dateAge);
    }

    /**
     * Returns the directory where BCILink resides, taken from the
     * MELVETOR_INSTALL_DIR environment variable, or its "programs"
     * subdirectory if BCILink is not found directly under it
     * 
     * @return the base directory
     */
    private String getBaseDir() {
        if (StringUtil.isEmpty(baseDir)) {
            baseDir = System.getenv(BCI_INSTALL_DIR);
            // If BCILink is not directly under MELVETOR_INSTALL_DIR, its "programs" subfolder is
            // used without a further check.
            if (!new File(baseDir, BCILINK_DIR).exists()) {
                baseDir = baseDir + File.separator + "programs";
            }
        }
        return baseDir;
    }

}
