/*
 * Installs a new resources jar for a data-only update and points application classpaths at it. The
 * constructor derives the main and AES folders from the REN.base property and the
 * MELVETOR_PROGRAMS variable. initializeHelper finds resources.jar among the given URLs, sets
 * status to READY_FOR_UPDATE or records a failure, and picks versioned target names. update does
 * work only in READY_FOR_UPDATE: it copies the source jar into both DOUResources folders and, if
 * that set SUCCESS, rewrites the classpath in .lax files or, when there are none, in run.xml.
 * Progress is kept in the status field and the exceptions list, which callers read after update.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.enums.dataonlyupdate.PatchUpdateSystemMessageCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.ResourceUtils;

public class PatchUpdateHelper {

    /**
     * File name searched for among the jar URLs, and the default target name used until
     * initializeHelper picks a versioned one.
     */
    public static final String RESOURCES_JAR = "resources.jar";

    /**
     * Used only through setStatusAndException, which passes a constant's ordinal to getCodeById,
     * so the declaration order here decides which message code is chosen; reordering the constants
     * changes that mapping.
     */
    protected enum STATUS { UNINITIALIZED, RESOURCES_NEEDED, NO_UPDATES, READY_FOR_UPDATE, FAILED_TO_UPDATE, FAILED_TO_UPDATE_CLASSPATH, NO_CLASSPATH_TO_UPDATE, SUCCESS };

    /**
     * Names of .lax files whose classpath failure makes updateClassPath report FAILED_TO_UPDATE;
     * failures in any other .lax file are only recorded.
     */
    private static final String[] importantLaxFilesArray = {"CoreServer.lax", "DeviceCommServer.lax", "EndOfDayProcessing.lax", "V2C.lax", "AESServer.lax"};
    private static final String CLASSPATH_TAG = "lax.class.path=";
    private static final String PATCH_TAG = "patch;";
    /**
     * Relative prefix written into lax.class.path before the jar name, and searched for to find an
     * earlier DOU entry to replace.
     */
    private static final String DOU_RESOURCES_PREFFIX = "../lib/DOUResources/";

    final private static Logger logger = Logger.getLogger(PatchUpdateHelper.class.getName());

    /**
     * The constructor overwrites this with RESOURCES_NEEDED; update does work only when it is
     * READY_FOR_UPDATE.
     */
    private PatchUpdateSystemMessageCode status = PatchUpdateSystemMessageCode.UNINITIALIZED;

    /**
     * Failures collected in order; update clears it before copying, and clean adds to it without
     * changing status.
     */
    private List<Exception> exceptions = new ArrayList<Exception>();

    private File sourceJar = null;  // not null only if resources.jar was found
    /**
     * Replaced by a versioned name in initializeHelper; lax files in the main bin folder and
     * run.xml get this jar's name.
     */
    private File targetJar = null;
    private File binFolder = null;
    private File runXml = null;
    private File douResources;

    /**
     * Fixed-size list from Arrays.asList; only contains is called on it, with bare file names.
     */
    protected List<String> importantLaxFiles = Arrays.asList(importantLaxFilesArray);

    private File aesDouResources;
    private File aesBinFolder;
    private File aesTargetJar;

    /**
     * The main tree comes from a JVM system property and the AES tree from an environment
     * variable; both DOUResources folders are created if missing.
     */
    public PatchUpdateHelper() {
        initializeFilesAndFolders( System.getProperty("REN.base"));
        initializeAESFilesAndFolders(System.getenv("MELVETOR_PROGRAMS"));
    }

    /**
     * Must run after construction and before update. sourceJar is null when no URL names
     * resources.jar, which checkResourcesJar records as NO_UPDATES; any thrown exception, such as
     * a null newVersion, is recorded as UNINITIALIZED. Both set status to FAILED_TO_UPDATE, so
     * update then does nothing.
     */
    public void initializeHelper(URL[] jarurls, String newVersion) {
        try {
            sourceJar = getResourcesJar(jarurls);
            checkResourcesJar(sourceJar);
            targetJar = getTargetJar(newVersion);
            aesTargetJar = getAesTargetJar(newVersion);
        } catch(Exception e) {
            setStatusAndException(STATUS.UNINITIALIZED, e);
        }
    }

    public void update() {
        if (status == PatchUpdateSystemMessageCode.READY_FOR_UPDATE) {
            // Keeps only this run's failures in the list.
            exceptions.clear();
            copyResourcesToDOUResources();
            // Classpaths are rewritten only after both copies succeeded, so they are not pointed
            // at a jar that failed to copy.
            if (status == PatchUpdateSystemMessageCode.SUCCESS)
            updateClassPath();
        }
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }

    public PatchUpdateSystemMessageCode getStatus() {
        return status;
    }

    /**
     * run.xml is looked for one level above the base folder; status and exceptions are reset here.
     */
    void initializeFilesAndFolders(String location) {
        douResources = new File(location + "/lib/DOUResources");
        binFolder = new File(location + "/bin");
        runXml = new File(location + "/../run.xml");
        targetJar = new File(douResources, RESOURCES_JAR);
        if (!douResources.exists()) {
            douResources.mkdirs();
        }
        exceptions.clear();
        status = PatchUpdateSystemMessageCode.RESOURCES_NEEDED;
    }

    private void initializeAESFilesAndFolders( String location)
    {
        aesDouResources = new File(location + "/aes/lib/DOUResources");
        aesBinFolder = new File(location + "/aes/bin");
        aesTargetJar = new File(aesDouResources, RESOURCES_JAR);
        if (!aesDouResources.exists()) {
            aesDouResources.mkdirs();
        }
    }

    List<File> collectLaxFiles() {
        List<File> laxFiles = new ArrayList<File>();
        getLaxFilesFromFolder(laxFiles, binFolder);
        getLaxFilesFromFolder(laxFiles, aesBinFolder );
        return laxFiles;
    }

    /**
     * Only direct children ending in .lax are taken; a missing folder adds nothing.
     */
    private void getLaxFilesFromFolder(List<File> laxFiles, File folder ) {
        if ( folder.exists()) {
            for (File file : folder.listFiles()) {
                if (file.getName().endsWith(".lax")) {
                    laxFiles.add(file);
                }
            }
        }
    }

    void copyResourcesToDOUResources() {
        try {
            logger.info("copyResourcesToDOUResources: " + sourceJar.getPath() + " -> " + targetJar.getPath() + "," + aesTargetJar.getPath());
            // If the first copy throws, the second is skipped and status becomes FAILED_TO_UPDATE.
            FileUtils.copyFile(sourceJar, targetJar);
            FileUtils.copyFile(sourceJar, aesTargetJar);
            status = PatchUpdateSystemMessageCode.SUCCESS;
        } catch (Exception e) {
            setStatusAndException(STATUS.FAILED_TO_UPDATE, e);
        }
    }

    /**
     * run.xml is edited only when neither bin folder has a .lax file. If nothing was rewritten,
     * NO_CLASSPATH_TO_UPDATE sets FAILED_TO_UPDATE. A failed .lax file is recorded as
     * FAILED_TO_UPDATE_CLASSPATH, which leaves status at SUCCESS.
     */
    void updateClassPath() {
        boolean somethingUpdated=false;
        List<String> failedFiles=new ArrayList<String>();
        List<File> laxFiles = collectLaxFiles();

        logger.info("updating classPath in lax or run.xml: laxFiles exist:" + !laxFiles.isEmpty() + ", run.xml exist:" + runXml.exists());

        if (!laxFiles.isEmpty()) {
            // update lax fies
            somethingUpdated= processLaxFiles(somethingUpdated, failedFiles, laxFiles);
        }
        else
        {
            if ( runXml.exists())
            {
                somethingUpdated = processRunXml(somethingUpdated);
            }
        }

        if (!somethingUpdated) {
            setStatusAndException(STATUS.NO_CLASSPATH_TO_UPDATE, null);
        }

        // Names are compared without their folder, so a failing AESServer.lax in either bin folder
        // counts.
        for(String fileName:failedFiles) {
            if (importantLaxFiles.contains(fileName)) {
                status = PatchUpdateSystemMessageCode.FAILED_TO_UPDATE;
            }
        }
    }

    private boolean processRunXml(boolean somethingUpdated) {
        logger.info(runXml.getPath() + " exists!");
        try {
            List<String> lines = Files.readAllLines(runXml.toPath(), Charset.defaultCharset());
            if (updateRunXml(lines)) {
                FileUtils.writeLines(runXml, lines);
                somethingUpdated = true;
            }
        } catch (Exception e) {
            setStatusAndException(STATUS.FAILED_TO_UPDATE_CLASSPATH, e);
        }
        return somethingUpdated;
    }

    /**
     * Each file is handled on its own, so one failure does not stop the rest; somethingUpdated
     * only ever goes from false to true.
     */
    private boolean processLaxFiles(boolean somethingUpdated, List<String> failedFiles, List<File> laxFiles) {
        for (File file: laxFiles) {
            try {
                List<String> laxList = Files.readAllLines(file.toPath(), Charset.defaultCharset());
                // Files in the AES bin folder get the AES target jar name; all others get the main
                // one.
                if (updateLaxFile(laxList, file.getParentFile().equals(aesBinFolder) ? aesTargetJar : targetJar)) {
                    FileUtils.writeLines(file, laxList);
                    logger.info("Updated classpath in the " + file.getPath());
                    somethingUpdated = true;
                }
            } catch (Exception e) {
                failedFiles.add(file.getName());
                setStatusAndException(STATUS.FAILED_TO_UPDATE_CLASSPATH, e);
            }
        }
        return somethingUpdated;
    }

    /**
     * Returns the first URL whose file name is exactly resources.jar, or null. ResourceUtils
     * throws FileNotFoundException for a URL that does not resolve to a file, which ends the
     * search.
     */
    File getResourcesJar(URL[] jarurls) throws FileNotFoundException, URISyntaxException {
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

    File getTargetJar(String newVersion) throws DataOnlyUpdateStepException {
        return getNewTargetJar(newVersion, douResources);
    }

    File getAesTargetJar(String newVersion) throws DataOnlyUpdateStepException {
        return getNewTargetJar(newVersion, aesDouResources);
    }

    /**
     * Picks the next free name in the folder for this version. With newVersion 9.02 and an empty
     * folder it returns resources_9.02.jar. If resources_9.02.jar exists, intValue stays 1 and the
     * result is resources_9.02.1.jar. With resources_9.02.1.jar also present, suffix "1" gives 2,
     * so resources_9.02.2.jar. A non-numeric suffix throws NumberFormatException.
     */
    private File getNewTargetJar(String newVersion, File resources) throws DataOnlyUpdateStepException {
        if (newVersion == null) {
            throw new DataOnlyUpdateStepException("Could not extract new version");
        }
        int updateNumberForThisVersion=0;
        int intValue=1;

        String targetName = "resources_" + newVersion;
        // The extra one skips the dot between version and update number.
        int targetLength = targetName.length()+1;
        for(String name: resources.list()) {
            if(name.startsWith(targetName) && name.endsWith(".jar")) {
                int nameLength = name.length();
                // True only when at least one character lies between that dot and ".jar"; the bare
                // resources_<version>.jar keeps the earlier intValue, which starts at 1.
                if(nameLength > targetLength+4) {
                    String suffix = name.substring(targetLength, nameLength-4);
                    intValue = Integer.parseInt(suffix)+1;
                }
                updateNumberForThisVersion = Math.max(intValue,updateNumberForThisVersion);
            }
        }

        if(updateNumberForThisVersion > 0) {
            targetName = targetName+"."+updateNumberForThisVersion;
        }
        return new File(resources, targetName+".jar");
    }

    File getTargetJar() {
        return targetJar;
    }

    /**
     * Only the first line containing lax.class.path= is changed. The DOU entry goes after the
     * first "patch;" in the value, also when it starts the value. For
     * example, "lax.class.path=a.jar;../lib/patch;b.jar" becomes
     * "lax.class.path=a.jar;../lib/patch;../lib/DOUResources/resources_9.02.jar;b.jar".
     */
    boolean updateLaxFile(List<String> laxLines) {
        return updateLaxFile(laxLines, targetJar);
    }

    /**
     * If a DOU_RESOURCES_PREFFIX entry already follows the insertion point, only the name between
     * the prefix and the next ';' is swapped. With jar resources_9.02.1.jar,
     * ";../lib/DOUResources/resources_9.02.jar;b.jar" becomes
     * ";../lib/DOUResources/resources_9.02.1.jar;b.jar". Returns false when no line has the tag.
     */
    private boolean updateLaxFile(List<String> laxLines, File jar) {
        boolean found = false;
        String line;
        int index, ind1;
        String newLine;
        for (int i=0; i<laxLines.size(); i++) {
            line = laxLines.get(i);
            if((index=line.indexOf(CLASSPATH_TAG)) >= 0) {
                index += CLASSPATH_TAG.length();
                // indexOf from index returns a position at or after index or -1, so this only
                // tests whether patch; follows; without it the entry goes right after the '='.
                if((ind1=line.indexOf(PATCH_TAG,index)) >= index) {
                    index = ind1+PATCH_TAG.length();
                }
                if((ind1= line.indexOf(DOU_RESOURCES_PREFFIX, index)) < 0)  {
                    newLine = line.substring(0,index)+DOU_RESOURCES_PREFFIX+jar.getName()+";"+line.substring(index);
                } else {
                    index = ind1+DOU_RESOURCES_PREFFIX.length();
                    ind1 = line.indexOf(';', index);
                    newLine = line.substring(0,index)+jar.getName()+line.substring(ind1);
                }
                laxLines.set(i, newLine);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Rewrites every matching line, not just the first, always with the main targetJar name. The
     * optional group accepts a suffix starting with '_', so with target resources_9.02.1.jar both
     * \lib\DOUResources\resources.jar and \lib\DOUResources\resources_9.02.jar become
     * \lib\DOUResources\resources_9.02.1.jar.
     */
    boolean updateRunXml(List<String> lines) {
        boolean resourcesFound=false;
        for (int i=0; i<lines.size(); i++) {
            String line = lines.get(i);
            if (line.contains("\\lib\\DOUResources\\resources")) {
                // Four backslashes in the Java literal give one literal backslash in both the
                // pattern and the replacement.
                lines.set(i, line.replaceAll("\\\\lib\\\\DOUResources\\\\resources(_[a-zA-Z0-9.]*[a-zA-Z0-9])?.jar", "\\\\lib\\\\DOUResources\\\\"+targetJar.getName()));
                resourcesFound=true;
                logger.info("Replaced in the run.xml line: ["+line+"] by line ["+lines.get(i)+"]");
            }
        }
        return resourcesFound;
    }

    /**
     * SUCCESS-path entry: a non-null argument gives READY_FOR_UPDATE; null records NO_UPDATES,
     * which sets FAILED_TO_UPDATE.
     */
    void checkResourcesJar(File resources) {
        if (resources != null) {
            status = PatchUpdateSystemMessageCode.READY_FOR_UPDATE;
        } else {
            setStatusAndException(STATUS.NO_UPDATES, null);
        }
    }

    /**
     * True for null, a missing path, or a tree with no regular files; empty subfolders do not
     * count.
     */
    boolean isEmpty(File file) {
        boolean empty = file == null || !file.exists();
        if (!empty) {
            empty = countFiles(file)==0;
        }
        return empty;
    }

    /**
     * Deletes the tree, then waits up to ten one-second rounds for isEmpty to turn true, and stops
     * waiting if interrupted. A folder still not empty adds an exception without changing status;
     * mkdirs then recreates the path as a folder.
     */
    void clean(File file) {
        if (file.exists()) {
            boolean success = FileSystemUtils.deleteRecursively(file);
            logger.severe("FileSystemUtils.deleteRecursively() success was: " + success);
        }
        for(int i=0; i<10 && !isEmpty(file); i++) {
            try {
                logger.warning("deleteRecursively() was not effective immediately. Sleeping one second before retry");
                Thread.sleep(1000);
            } catch(InterruptedException e) {
                break;
            }
        }
        if (!isEmpty(file)) {
            logger.severe("Directory was not empty.");
            exceptions.add(new RuntimeException("Failed to clean "+file.getPath()));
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
     * Recursive, and directories themselves are never counted. For a folder holding a.jar,
     * sub/b.jar and sub/c.txt, countJars gives 2 and countFiles gives 3.
     */
    int countFiles(File f, String extension) {
        int cnt = 0;
        if (f.isDirectory()) {
            for (File ff : f.listFiles()) {
                cnt += countFiles(ff, extension);
            };
        } else if (extension == null || f.getName().endsWith(extension)) {
            ++cnt;
        }
        return cnt;
    }

    /**
     * The wrapper carries the code's log message and, when given, e as cause; it is added even
     * when status stays the same.
     */
    void setStatusAndException(STATUS id, Exception e) {
        PatchUpdateSystemMessageCode code = PatchUpdateSystemMessageCode.getCodeById(id.ordinal());
        Exception ex = e==null? new RuntimeException(code.getLogMessage()):new RuntimeException(code.getLogMessage(),e);
        setStatusFromId(id);
        exceptions.add(ex);
    }

    /**
     * Only the ids listed here change status, all to FAILED_TO_UPDATE; FAILED_TO_UPDATE_CLASSPATH
     * and the other ids fall through and leave status as it was.
     */
    void setStatusFromId(STATUS id) {
        switch(id) {
            case UNINITIALIZED:
            case NO_UPDATES:
            case RESOURCES_NEEDED:
            case NO_CLASSPATH_TO_UPDATE:
            case FAILED_TO_UPDATE:
                status = PatchUpdateSystemMessageCode.FAILED_TO_UPDATE;
                break;
        }
    }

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
