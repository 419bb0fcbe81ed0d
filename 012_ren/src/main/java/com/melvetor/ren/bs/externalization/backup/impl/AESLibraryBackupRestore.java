package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Adds the aesLib folder under REN.base to a backup zip and restores it from one, using the shared
 * strategy for file work.
 */
public class AESLibraryBackupRestore {

    private static Logger logger = CommonLogger.getLogger(AESLibraryBackupRestore.class);

    /** Relative path of directory AESLib as used on platform **/
    final static String AESLIB_DIR = "aesLib";

    /** Relative path of folder as used in the backup zip file **/
    final static String ZIP_AESLIB_DIR = AESLIB_DIR;

    private PoetBackupRestoreStrategy strategy;
    private String baseDir = null;

    public AESLibraryBackupRestore(PoetBackupRestoreStrategy strategy) {
        super();
        this.strategy = strategy;
    }

    public void backupAESLibrary(ZipOutputStream zipStream)
            throws IOException, FileBSException, PropertyNotFoundException {
        File aesLibDir = getAesLibDirectory();
        logger.info("backing AESLib... " + aesLibDir.getPath());
        // Entries are stored under "aesLib" inside the zip, the same name as the platform folder.
        strategy.backupFiles(zipStream, aesLibDir.listFiles(), ZIP_AESLIB_DIR);
    }

    /**
     * Returns directory where AESLib resides
     * 
     * @return the AESLib directory
     * @throws FileBSException
     *             - if path to AES directory not valid
     */
    public File getAesLibDirectory() throws FileBSException {
        File aesLibDir = new File(getBaseDir() + File.separator
                + AESLibraryBackupRestore.AESLIB_DIR);
        // Throws FileBSException when the directory is not valid, so callers never get an
        // unchecked path.
        strategy.confirmDir(aesLibDir);
        return aesLibDir;
    }

    /**
     * Check if entry file names are for aesLib files
     * 
     * @param entryName
     * @return - true if entry is for aesLib files
     */
    public boolean isAESLibFile(String entryName) {
        // Needs the "aesLib/" prefix and at least one non-blank character after it. "aesLib/" and
        // "aesLib/ " give false, "aesLib/a" gives true.
        String path = AESLIB_DIR + "/";
        return entryName.startsWith(path)
                && entryName.trim().length() > path.length();
    }

    public void handleRestore(ZipEntry entry, Map<File, File> movedFiles,
            ZipFile zip, File tmpDir) throws IOException, InterruptedException,
            FileBSException, RestoreBSException, PropertyNotFoundException,
            MediaAgentException {
        if (isAESLibFile(entry.getName())) {
            File destDir = getAesLibDirectory();
            String zipDir = ZIP_AESLIB_DIR;
            strategy.confirmDir(destDir);
            strategy.extractFilesFromZip(entry, destDir, movedFiles, zip,
                    zipDir, tmpDir);
            logger.info("restored " + zipDir + " files to " + destDir.getPath());
        } else {
            // Entries outside aesLib are logged and skipped; they do not fail the restore.
            logger.severe(entry.getName()
                    + " not AES Library files. Ignore, proceed!");
        }
    }

    /**
     * Synchronized per instance, so two deletes on the same object do not overlap.
     */
    public synchronized void deleteAESLibReportFiles() throws IOException,
            InterruptedException, FileBSException, PropertyNotFoundException {
        File aesLibDir = getAesLibDirectory();
        FileUtility.deleteFilesIn(aesLibDir);
    }

    /**
     * Returns the base directory, taken from the REN.base system property
     * 
     * @return the base directory
     */
    private String getBaseDir() {
        // Cached once non-empty. If REN.base is unset, it stays empty and is read again on the
        // next call.
        if (StringUtil.isEmpty(baseDir)) {
            baseDir = System.getProperty("REN.base");
        }
        return baseDir;
    }
}
