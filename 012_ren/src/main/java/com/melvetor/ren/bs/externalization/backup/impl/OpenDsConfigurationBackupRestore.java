/*
 * Backs up and restores the OpenDS directory server by running its batch tools from the opends\bat
 * folder under the programs directory. Backup stops the server, empties archived-configs, dumps
 * each of the four backends into a temporary folder and adds it to the caller's zip under
 * opends/<backend> through the strategy, then restarts the server. Restore is split into calls
 * that must run in order: preRestore stops the server and creates tempRestoreDir, unzipFiles
 * extracts each opends entry into it, and handleRestore runs restore for every backend and deletes
 * the folder. Exit codes from the tools are logged, not thrown.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.misc.TimedCommandExecuter;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.osutils.MediaAgentException;
import com.google.common.io.Files;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Class used to backup and restore OpenDS records, files and directories.
 */
public class OpenDsConfigurationBackupRestore {
    /**
     * The same order drives both backup and restore, and each name is both the backendID passed to
     * the tools and the subfolder name in the zip and the temp folders.
     */
    private static final String[] BACKENDS = {"config", "userRoot", "schema", "tasks"};
    /**
     * Resolved once at class load from REN.melvetorVitek.base; for example a base of C:/app/bin
     * normalizes to C:\app\programs on Windows.
     */
    private static final String BMX_PROGRAMS_DIR = FilenameUtils.normalize(System.getProperty("REN.melvetorVitek.base") + "/../programs");
    private static final String OPENDS_BAT_DIR = FilenameUtils.normalize(BMX_PROGRAMS_DIR + File.separator + "opends" + File.separator + "bat");
    private static final String OPENDS_ARCHIVED_DIR = FilenameUtils.normalize(BMX_PROGRAMS_DIR + File.separator + "opends" + File.separator + "config" + File.separator + "archived-configs");
    private static final String RESTORE_CMD = "restore --backupDirectory ";
    private static final long OPENDS_RESTORE_TIMEOUT_MS = 1000L * 30; //Wait 30 seconds for opends commands.
    /**
     * Package visible; it is the top-level zip folder for OpenDS entries and the prefix that
     * isOpenDsFile matches.
     */
    static final String ZIP_OPENDS_DIR = "opends";
    private static Logger logger = CommonLogger.getLogger(OpenDsConfigurationBackupRestore.class);

    private PoetBackupRestoreStrategy strategy;
    /**
     * Set by preRestore; handleRestore throws a NullPointerException if it is called before
     * preRestore.
     */
    private File tempRestoreDir;

    public OpenDsConfigurationBackupRestore(PoetBackupRestoreStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Steps: stop the server, empty the archived configs, dump each backend to a temp folder and
     * add it to the zip under opends/<backend>, then start the server. The temp folder is removed
     * and the server is started again even on failure.
     */
    public void backupOpenDs(ZipOutputStream zipStream) throws IOException, InterruptedException, PropertyNotFoundException, FileBSException {
        File tempDir = Files.createTempDir();

        try {
            try {
//          Stop Open DS
            ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "stop-ds.bat");
            // runCommand sets the working directory to OPENDS_BAT_DIR, so the bare script names
            // resolve there.
            runCommand(pb);
            //Remove all the files in the archived dir
            FileUtils.cleanDirectory(new File(OPENDS_ARCHIVED_DIR));

//          Backup data:
            for(String backend : BACKENDS) {
                File backendDir = new File(tempDir, backend);
                pb = new ProcessBuilder("cmd", "/c", "backup.bat", "--backendID", backend, "--backupDirectory", backendDir.getAbsolutePath());
                runCommand(pb);
                logger.info("backup folder: " + backend + ": " + getListOfFiles(backendDir));

                //Add files in the temp directory to zip
                strategy.backupFiles(zipStream, backendDir.listFiles(), ZIP_OPENDS_DIR + "/" + backend);
            }

            } finally {
//          Start Open DS
                runCommand(new ProcessBuilder("cmd", "/c", "start-ds.bat"));
            }

        } finally {
            //Delete temp dir
            FileUtils.deleteDirectory(tempDir);
        }

    }

    /**
     * Stops the server without restarting it and creates a fresh temp folder for unzipFiles;
     * nothing in this class starts the server again after handleRestore.
     */
    public void preRestore() throws IOException, InterruptedException {
//      Stop Open DS
        ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "stop-ds");
        pb.directory(new File(OPENDS_BAT_DIR));
        Process process = pb.start();
        int errCode = process.waitFor();
        logProcessResults(process, errCode);

        tempRestoreDir = Files.createTempDir();
    }

    /**
     * A plain prefix test, so any name that begins with opends, such as opends/config/x, matches.
     */
    public boolean isOpenDsFile(String entryName) {
        //OpenDs files backup start with opends dir
        return entryName.startsWith(ZIP_OPENDS_DIR);
    }

    public void unzipFiles(ZipEntry entry, Map<File, File> movedFiles, ZipFile zip, File targetDir) throws FileBSException, PropertyNotFoundException, MediaAgentException, RestoreBSException, IOException {
        String zipDir = ZIP_OPENDS_DIR;
        // The temp folder is confirmed for every entry before extraction is handed to the strategy
        // with opends as the zip folder.
        strategy.confirmDir(tempRestoreDir);
        strategy.extractFilesFromZip(entry, tempRestoreDir, movedFiles, zip, zipDir, targetDir);
        logger.fine("restored " + zipDir + " files to " + tempRestoreDir.getPath());
    }

    public void handleRestore() throws IOException, InterruptedException {
        // Runs only while the temp folder exists; the finally deletes it even when a restore
        // command throws, so a second call does nothing.
        if(tempRestoreDir.exists()) {
            try {
                File openDSScriptDirectory = new File(OPENDS_BAT_DIR);
                String restoreCommand = FileUtility.getCanonicalPath(openDSScriptDirectory) + File.separator + RESTORE_CMD;
                for (String backend : BACKENDS) {
                    File restoreDirectory = new File(tempRestoreDir.getAbsolutePath() + "/" + backend);
                    // For example this builds C:\app\programs\opends\bat\restore --backupDirectory
                    // C:\Temp\x\config, run with a 30 second limit for each backend.
                    String execString = restoreCommand + FileUtility.getCanonicalPath(restoreDirectory);
                    TimedCommandExecuter commandExecuter = new TimedCommandExecuter(execString, OPENDS_RESTORE_TIMEOUT_MS);
                    int errCode = commandExecuter.execute();
                    logProcessResults(commandExecuter, errCode);
                }
            } finally {
                FileUtils.deleteDirectory(tempRestoreDir);
            }
        }
    }

    private void logProcessResults(TimedCommandExecuter commandExecuter, int errCode) throws IOException {
        logProcessResults(commandExecuter.getStandardOut(), commandExecuter.getStandardError(), errCode);
    }

    private void logProcessResults(Process process, int errCode) throws IOException {
        logProcessResults(output(process.getInputStream()), output(process.getErrorStream()), errCode);
    }

    /**
     * Shared by both overloads: a non-zero code only logs a warning, and captured output is logged
     * only at FINE level and only when non-empty.
     */
    private void logProcessResults(String stdout, String stderr, int errCode) throws IOException {
        if (errCode != 0) {
            logger.warning("Problem encountered while restoring opends (" + errCode + ")");
        }
        if(logger.isLoggable(Level.FINE) && !StringUtil.isEmpty(stdout)) {
            logger.fine("Opends restore output:\n" + stdout);
        }
        if(logger.isLoggable(Level.FINE) && !StringUtil.isEmpty(stderr)) {
            logger.fine("Opends restore error :\n" + stderr);
        }
    }

    /**
     * Decodes the stream as UTF-8 and rejoins its lines with the platform line separator, so
     * non-empty output ends with one; a null stream gives an empty string.
     */
    private String output(InputStream inputStream) throws IOException {
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        if(inputStream != null) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append(lineSeparator);
                }
            } finally {
                if (br != null) {
                    br.close();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Logs the command line, runs it in OPENDS_BAT_DIR and blocks until it exits; its output is
     * read only after the exit.
     */
    private void runCommand(ProcessBuilder pb) throws IOException, InterruptedException, PropertyNotFoundException, FileBSException {
        String cmd = StringUtils.join(pb.command(), " ");
        logger.info("backupOpenDs executing " + cmd);
        pb.directory(new File(OPENDS_BAT_DIR));
        Process process = pb.start();

        int errCode = process.waitFor();
        logger.info("Exited from " + cmd + ", errCode=" + errCode);
        logProcessResults(process, errCode);
    }

    private String getListOfFiles(File file) {
        String list = StringUtils.join(file.listFiles(), ",");
        // listFiles returns null for a missing folder and join passes null through, giving
        // "empty"; an existing but empty folder yields an empty string instead.
        if(list == null) {
            list = "empty";
        }
        return list;
    }
}
