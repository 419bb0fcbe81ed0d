/*
 * Finds resources.jar among class-loader URLs and copies it, under a versioned name, into two
 * DOUResources folders: one under REN.base and one under MELVETOR_PROGRAMS/aes. It then points the
 * classpath in the .lax files of both bin folders, or in run.xml when there are none, at that
 * copy. The constructor sets the paths and the status RESOURCES_NEEDED. initializeHelper must run
 * next and sets READY_FOR_UPDATE only when the jar was found. update acts only in that state.
 * Results build up in the shared status field and the exceptions list, which callers read
 * afterwards.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.ren.common.enums.dataonlyupdate.PatchUpdateSystemMessageCode;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.ResourceUtils;

/**
 * Utility class to perform folowing.
 * 
 * <pre>
 * Find resources.jar among the given jar URLs
 * Copy it to the DOUResources folders
 * Update classpath in the *.lax files (or in run.xml if no lax files exist)
 * </pre>
 */
public class PatchUpdateHelper {

    /**
     * Name matched among the URLs, and the target name until initializeHelper replaces it with a
     * versioned one.
     */
    public static final String RESOURCES_JAR = "resources.jar";

    /**
     * setStatusAndException passes each constant's ordinal to
     * PatchUpdateSystemMessageCode.getCodeById, so reordering these constants changes which
     * message code is used.
     */
    protected static enum STATUS {
        UNINITIALIZED,
        RESOURCES_NEEDED,
        NO_UPDATES,
        READY_FOR_UPDATE,
        FAILED_TO_UPDATE,
        FAILED_TO_UPDATE_CLASSPATH,
        NO_CLASSPATH_TO_UPDATE,
        SUCCESS,
    }

    /**
     * A classpath failure in one of these files forces FAILED_TO_UPDATE. A failure in any other
     * .lax file is only recorded in the exception list.
     */
    private static final String[] importantLaxFilesArray = new String[] { "CoreServer.lax", "DeviceCommServer.lax",
        "EndOfDayProcessing.lax", "V2C.lax", "AESServer.lax" };

    private static final String CLASSPATH_TAG = "lax.class.path=";

    /**
     * A classpath entry after which the new jar entry is inserted.
     */
    private static final String PATCH_TAG = "patch;";

    /**
     * The relative path form under which a DOUResources entry appears inside a .lax classpath.
     */
    private static final String DOU_RESOURCES_PREFFIX = "../lib/DOUResources/";

    private static final Logger logger = Logger.getLogger(PatchUpdateHelper.class.getName());

    /**
     * Overall outcome, reported through getStatus; the constructor moves it to RESOURCES_NEEDED at
     * once.
     */
    private PatchUpdateSystemMessageCode status = PatchUpdateSystemMessageCode.UNINITIALIZED;

    /**
     * Wrapped exceptions gathered across calls; cleared during construction and at the start of
     * update.
     */
    private List<Exception> exceptions = new ArrayList<Exception>();

    /**
     * Stays null when no resources.jar is among the URLs.
     */
    private File sourceJar = null;

    private File targetJar = null;

    private File binFolder = null;

    private File runXml = null;

    private File douResources;

    /**
     * Fixed-size view backed by the array, so it cannot be added to or removed from.
     */
    protected List<String> importantLaxFiles = Arrays.asList(importantLaxFilesArray);

    private List<File> laxFiles;

    private File aesDouResources;

    private File aesBinFolder;

    private File aesTargetJar;

    public PatchUpdateHelper() {
        initializeFilesAndFolders(System.getProperty("REN.base"));
        initializeAESFilesAndFolders(System.getenv("MELVETOR_PROGRAMS"));
    }

    /**
     * Order matters: checkResourcesJar sets the status from the found jar, and a null jar still
     * lets the target names and lax files be computed. Any exception, such as a URL that is not a
     * file or a non-numeric version suffix, is recorded as UNINITIALIZED, which sets
     * FAILED_TO_UPDATE.
     */
    public void initializeHelper(URL[] jarurls, String newVersion) {
        try {
            sourceJar = getResourcesJar(jarurls);
            checkResourcesJar(sourceJar);
            targetJar = getTargetJar(newVersion);
            aesTargetJar = getAesTargetJar(newVersion);
            laxFiles = getLaxFiles();
        }
        catch (Exception e) {
            setStatusAndException(STATUS.UNINITIALIZED, e);
        }
    }

    /**
     * The classpath is touched only after both copies succeeded, since copyResourcesToDOUResources
     * sets SUCCESS only in that case.
     */
    public void update() {
        if (status == PatchUpdateSystemMessageCode.READY_FOR_UPDATE) {
            exceptions.clear();
            copyResourcesToDOUResources();
            if (status == PatchUpdateSystemMessageCode.SUCCESS) {
                updateClassPath();
            }
        } // else messages already posted
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }

    public PatchUpdateSystemMessageCode getStatus() {
        return status;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Tool methods for extensibility
    //
    // ////////////////////////////////////////////////////////////////////////

    void initializeFilesAndFolders(String location) {
        douResources = new File(location + "/lib/DOUResources");
        binFolder = new File(location + "/bin");
        // run.xml is looked for one level above the base folder.
        runXml = new File(location + "/../run.xml");

        targetJar = new File(douResources, RESOURCES_JAR);
        if (!douResources.exists()) {
            douResources.mkdirs();
        }

        exceptions.clear();
        status = PatchUpdateSystemMessageCode.RESOURCES_NEEDED;
    }

    private void initializeAESFilesAndFolders(String location) {
        aesDouResources = new File(location + "/aes/lib/DOUResources");
        aesBinFolder = new File(location + "/aes/bin");

        aesTargetJar = new File(aesDouResources, RESOURCES_JAR);
        if (!aesDouResources.exists()) {
            aesDouResources.mkdirs();
        }
    }

    /**
     * Core bin entries come before AES bin entries. A missing folder adds nothing.
     */
    List<File> getLaxFiles() {
        List<File> laxFiles = new ArrayList<File>();
        getLaxFilesFromFolder(laxFiles, binFolder);
        getLaxFilesFromFolder(laxFiles, aesBinFolder);

        return laxFiles;
    }

    private void getLaxFilesFromFolder(List<File> laxFiles, File folder) {
        if (folder.exists()) {
            for (File file : folder.listFiles()) {
                if (file.getName().endsWith(".lax")) {
                    laxFiles.add(file);
                }
            }
        }
    }

    void copyResourcesToDOUResources() {
        try {
            logger.info("copyResourcesToDOUResources: " + sourceJar.getPath() + " -> " + targetJar.getPath() + ","
                + aesTargetJar.getPath());

            // If the first copy succeeds and the second fails, the first copy stays in place and
            // the status becomes FAILED_TO_UPDATE.
            FileUtils.copyFile(sourceJar, targetJar);
            FileUtils.copyFile(sourceJar, aesTargetJar);
            status = PatchUpdateSystemMessageCode.SUCCESS;
        }
        catch (Exception e) {
            setStatusAndException(STATUS.FAILED_TO_UPDATE, e);
        }
    }

    /**
     * Put new resource jar after patch; or in the existing resources jar entry of the classpath in the lax files, or
     * in the run.xml file if no lax files are found.
     */
    void updateClassPath() {
        // Lax files take precedence, and run.xml is used only when neither bin folder holds one.
        // Each file is rewritten only when a classpath line was changed in memory.
        boolean somethingUpdated = false;
        List<String> failedFiles = new ArrayList<String>();

        logger.info("updating classPath in lax or run.xml: laxFiles exist:" + !laxFiles.isEmpty() + ", run.xml exist:"
            + runXml.exists());

        if (!laxFiles.isEmpty()) {
            for (File file : laxFiles) {
                try {
                    List<String> laxList = FileUtils.readLines(file);
                    if (updateLaxFile(laxList)) {
                        FileUtils.writeLines(file, laxList);
                        logger.info("Updated classpath in the " + file.getPath());

                        somethingUpdated = true;
                    }
                }
                catch (Exception e) {
                    failedFiles.add(file.getName());
                    setStatusAndException(PatchUpdateHelper.STATUS.FAILED_TO_UPDATE_CLASSPATH, e);
                }
            }
        }
        else if (runXml.exists()) {
            logger.info(runXml.getPath() + " exists!");
            try {
                List<String> lines = FileUtils.readLines(runXml);
                if (updateRunXml(lines)) {
                    FileUtils.writeLines(runXml, lines);
                    somethingUpdated = true;
                }
            }
            catch (Exception e) {
                setStatusAndException(PatchUpdateHelper.STATUS.FAILED_TO_UPDATE_CLASSPATH, e);
            }
        }

        // Nothing written anywhere counts as a failure: NO_CLASSPATH_TO_UPDATE maps to
        // FAILED_TO_UPDATE.
        if (!somethingUpdated) {
            setStatusAndException(PatchUpdateHelper.STATUS.NO_CLASSPATH_TO_UPDATE, null);
        }
        // FAILED_TO_UPDATE_CLASSPATH leaves the status unchanged, so only the important files can
        // turn a SUCCESS into a failure here.
        for (String fileName : failedFiles) {
            if (importantLaxFiles.contains(fileName)) {
                status = PatchUpdateSystemMessageCode.FAILED_TO_UPDATE;
            }
        }
    }

    /**
     * Returns the first URL whose file name is exactly resources.jar, or null.
     * ResourceUtils.getFile throws for a URL that does not resolve to a file system file.
     */
    File getResourcesJar(URL[] jarurls) throws Exception {
        File sourceFile = null;

        for (URL jar : jarurls) {
            File file = ResourceUtils.getFile(jar.toURI());
            if (RESOURCES_JAR.equals(file.getName())) {
                sourceFile = file;

                break;
            }
        }

        return sourceFile;
    }

    File getTargetJar(String newVersion) throws Exception {
        return getNewTargetJar(newVersion, douResources);
    }

    File getAesTargetJar(String newVersion) throws Exception {
        return getNewTargetJar(newVersion, aesDouResources);
    }

    /**
     * Picks the next free update number. For version 8.1, targetName is resources_8.1 and
     * targetLength is 14, counting the dot. With no match the result is resources_8.1.jar. An
     * existing resources_8.1.jar (length 17, not above 18) yields number 1, so the result is
     * resources_8.1.1.jar. An existing resources_8.1.2.jar parses "2" and yields
     * resources_8.1.3.jar. A non-numeric suffix throws NumberFormatException.
     */
    private File getNewTargetJar(String newVersion, File resources) throws Exception {
        int length = newVersion.length();
        int updateNumberForThisVersion = 0;
        int intValue = 1;
        String targetName = "resources_" + newVersion;
        int targetLength = targetName.length() + 1;
        for (String name : resources.list()) {
            if (name.startsWith(targetName) && name.endsWith(".jar")) {
                length = name.length();
                if (length > targetLength + 4) {
                    String suffix = name.substring(targetLength, length - 4);
                    intValue = Integer.parseInt(suffix) + 1;
                }
                updateNumberForThisVersion = Math.max(intValue, updateNumberForThisVersion);
            }
        }
        if (updateNumberForThisVersion > 0) {
            targetName += "." + updateNumberForThisVersion;
        }
        return new File(resources, targetName + ".jar");
    }

    File getTargetJar() {
        return targetJar;
    }

    /**
     * Only the first line holding lax.class.path= is changed. For example,
     * lax.class.path=patch;../lib/a.jar becomes
     * lax.class.path=patch;../lib/DOUResources/resources_8.1.jar;../lib/a.jar. An existing entry
     * such as ../lib/DOUResources/resources_8.0.jar;x.jar keeps its path, and only the name up to
     * the next ';' is replaced.
     */
    boolean updateLaxFile(List<String> laxLines) {
        boolean found = false;

        for (int i = 0; i < laxLines.size(); i++) {
            String line = laxLines.get(i);
            int index = line.indexOf(CLASSPATH_TAG);
            if (index >= 0) {
                index += CLASSPATH_TAG.length();

                int ind1 = line.indexOf(PATCH_TAG, index);
                // The insertion point moves past patch; only when that entry follows the tag.
                if (ind1 >= index) {
                    index = ind1 + PATCH_TAG.length();
                }

                String newLine;
                ind1 = line.indexOf(DOU_RESOURCES_PREFFIX, index);
                if (ind1 < 0) { // set first folder
                    newLine =
                        line.substring(0, index) + DOU_RESOURCES_PREFFIX + targetJar.getName() + ";"
                            + line.substring(index);
                }
                else {
                    index = ind1 + DOU_RESOURCES_PREFFIX.length();
                    ind1 = line.indexOf(";", index);
                    newLine = line.substring(0, index) + targetJar.getName() + line.substring(ind1);
                }

                laxLines.set(i, newLine);
                found = true;

                break;
            }
        }

        return found;
    }

    /**
     * Edits every line holding the backslash DOUResources path. The regex also matches
     * resources.jar and dotted versions, e.g. resources_8.0.1.jar becomes resources_8.1.jar.
     */
    boolean updateRunXml(List<String> lines) {
        boolean resourcesFound = false;

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.contains("\\lib\\DOUResources\\resources")) {
                lines.set(i, line.replaceAll("resources([_0-9.]+)jar", targetJar.getName()));
                resourcesFound = true;

                logger.info("Replaced in the run.xml line: [" + line + "] by line [" + lines.get(i) + "]");
            }
        }

        return resourcesFound;
    }

    void checkResourcesJar(File resources) {
        if (resources != null) {
            status = PatchUpdateSystemMessageCode.READY_FOR_UPDATE;
        }
        else
            setStatusAndException(STATUS.NO_UPDATES, null);
    }

    /**
     * A null or missing file counts as empty. A folder whose tree holds only empty folders also
     * counts as empty, since countFiles counts only non-directories.
     */
    boolean isEmpty(File file) {
        boolean empty = file == null ? true : !file.exists();
        if (!empty)
            empty = countFiles(file) == 0;

        return empty;
    }

    /**
     * Polls up to ten times, one second apart, until the deletion shows. An interrupt stops the
     * waiting early. Leftovers add an exception without changing the status, and the folder is
     * recreated either way.
     */
    void clean(File file) {
        if (file.exists()) {
            FileSystemUtils.deleteRecursively(file);
        }
        for (int i = 0; i < 10; i++) {
            if (isEmpty(file)) {
                break;
            }
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                break;
            }
        }
        if (!isEmpty(file)) {
            exceptions.add(new RuntimeException("Failed to clean " + file.getPath()));
        }

        file.mkdirs();
    }

    int countJars(File f) {
        return countFiles(f, ".jar");
    }

    int countFiles(File f) {
        return countFiles(f, null);
    }

    /**
     * Recurses through folders and counts only regular entries. A null extension counts every
     * file; otherwise the name suffix must match.
     */
    int countFiles(File f, String extension) {
        int cnt = 0;

        if (f.isDirectory()) {
            for (File ff : f.listFiles()) {
                cnt += countFiles(ff, extension);
            }
        }
        else if (extension == null || f.getName().endsWith(extension)) {
            cnt++;
        }

        return cnt;
    }

    /**
     * The message comes from the code looked up by ordinal. The exception is always recorded, but
     * the status changes only as setStatusFromId allows.
     */
    void setStatusAndException(STATUS id, Exception e) {
        PatchUpdateSystemMessageCode code = PatchUpdateSystemMessageCode.getCodeById(id.ordinal());
        Exception ex;

        if (e == null) {
            ex = new RuntimeException(code.getLogMessage());
        }
        else {
            ex = new RuntimeException(code.getLogMessage(), e);
        }

        setStatusFromId(id);

        exceptions.add(ex);
    }

    /**
     * READY_FOR_UPDATE, FAILED_TO_UPDATE_CLASSPATH and SUCCESS fall to default and leave the
     * status as it was.
     */
    void setStatusFromId(STATUS id) {
        switch (id) {
        case UNINITIALIZED:
        case NO_UPDATES:
        case RESOURCES_NEEDED:
        case NO_CLASSPATH_TO_UPDATE:
        case FAILED_TO_UPDATE:
            status = PatchUpdateSystemMessageCode.FAILED_TO_UPDATE;
            break;

        default:
            break;
        }
    }

    /**
     * Lets same-package code set the state directly, bypassing initializeHelper.
     */
    void setStatus(PatchUpdateSystemMessageCode status) {
        this.status = status;
    }

    void setSourceJar(File sourceJar) {
        this.sourceJar = sourceJar;
    }

    File getDouResources() {
        return douResources;
    }
}
