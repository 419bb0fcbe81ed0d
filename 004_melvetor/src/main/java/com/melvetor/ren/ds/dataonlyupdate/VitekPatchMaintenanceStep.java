package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.common.util.misc.TimedCommandExecuter;
import com.melvetor.dou.DataOnlyUpdateStepException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Responsible for cleaning up old patch resources from the REN file system.
 */
public class VitekPatchMaintenanceStep extends DataOnlyUpdateAbstractStep {
    private static final String CONFIG_FILE = "FilesToClean.txt";
    private static final Logger logger = Logger.getLogger(VitekPatchMaintenanceStep.class.getName());
    private PatchUpdateHelper helper = new PatchUpdateHelper();
    private static final String REN_BASE = System.getProperty("REN.base");
    /**
     * Read once when the class loads, so a later change to the property has no effect on these
     * commands. If the property is unset, String.format inserts the text "null" into the path.
     */
    private static final String GRANT_ADMIN_DELETE_PERMISSION = String.format("icacls \"%s/lib/patch/\" /grant \"Administrators:(OI)(CI)(D)\"", REN_BASE);
    private static final String DENY_ADMIN_DELETE_PERMISSION = String.format("icacls \"%s/lib/patch/\" /deny \"Administrators:(OI)(CI)(D)\"", REN_BASE);
    /**
     * The delete right is granted before cleaning and denied afterwards. The deny entry is then
     * removed.
     */
    private static final String REMOVE_ADMIN_DENY_PERMISSION = String.format("icacls \"%s/lib/patch/\" /remove:d \"Administrators\"", REN_BASE);

    /**
     * Grants administrators delete permission on the lib/patch directory.
     */
    protected void preUpdate() {
        applyACL(GRANT_ADMIN_DELETE_PERMISSION);
    }

    /**
     * Denies administrators delete permission on the lib/patch directory, then removes the deny entry.
     */
    protected void postUpdate() {
        applyACL(DENY_ADMIN_DELETE_PERMISSION);
        applyACL(REMOVE_ADMIN_DENY_PERMISSION);
    }

    /**
     * Applies the ACLs on the lib/patch directory.
     *
     * @param aclCommand
     */
    protected void applyACL(String aclCommand) {
        logger.log(Level.INFO, "Applying ACL: {0}", aclCommand);

        // Each icacls call may take up to 10 000 ms, which is 10 s.
        int milliSecondsToWait = 10000;
        TimedCommandExecuter timedCommandExecuter = new TimedCommandExecuter(aclCommand, milliSecondsToWait);
        int returnCode = timedCommandExecuter.execute();
        boolean successful = 0 == returnCode;
        if (!successful) {
            logger.log(Level.SEVERE, "Failed to apply ACL: {0}", aclCommand);
            // When this is thrown from postUpdate, it replaces any exception raised in
            // performUpdate's try block. If the deny step fails, the remove step never runs.
            throw new ApplyAclException(aclCommand + "returnCode :" + returnCode);
        }
    }

    @Override
    protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
        try {
            // Inside the try, so a failed grant is wrapped in DataOnlyUpdateStepException and
            // postUpdate still runs.
            preUpdate();

            List<String> filesToClean = extractFilesToClean(updateFile);
            cleanPatchResources(filesToClean);
        } catch (Exception e) {
            throw new DataOnlyUpdateStepException(e);
        } finally {
            // Runs after both success and failure.
            postUpdate();
        }
    }

    /**
     * Extracts the list of files to clean from the provided update file
     *
     * @param updateFile
     * @return
     * @throws IOException
     */
    private List<String> extractFilesToClean(File updateFile) throws IOException {
        File configFile = ZipUtil.extractFile(null, updateFile, CONFIG_FILE);
        // Every line is returned, including blank ones, decoded with the platform default charset.
        return Files.readAllLines(configFile.toPath(), Charset.defaultCharset());
    }

    /**
     * Cleans the old patch resources; lines starting with '#' are skipped, as are
     * entries that resolve outside of the REN base directory.
     *
     * @param filesToClean
     */
    private void cleanPatchResources(List<String> filesToClean) {
        String renBase = System.getProperty("REN.base");
        Path basePath = Paths.get(renBase).toAbsolutePath().normalize();
        for (String filePath : filesToClean) {
            // Only lines whose first character is '#' are skipped, so "  #x" is treated as a path.
            if (!filePath.startsWith("#")) {
                // normalize() collapses "..", and Path.startsWith compares whole name elements.
                // For example, "../other" resolves outside the base and is skipped, and a sibling
                // "REN2" is not inside "REN".
                Path targetPath = Paths.get(renBase, filePath).toAbsolutePath().normalize();
                if (!targetPath.startsWith(basePath) || targetPath.equals(basePath)) {
                    logger.log(Level.WARNING, "Skipping entry outside of REN base: {0}", filePath);
                    continue;
                }
                File file = targetPath.toFile();
                helper.clean(file);
            }
        }
    }

}
