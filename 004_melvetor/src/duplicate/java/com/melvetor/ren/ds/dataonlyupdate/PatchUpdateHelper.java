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

/**
 * The PatchUpdateHelper is a helper class which assists in replacing the
 * resources*.jar file. It handles scanning for previous resources files and
 * copying and creating the classpath updates to the lax files.
 *
 */
public class PatchUpdateHelper {
  /**
   * setStatusAndException looks up the message code by ordinal, so the order of these constants
   * must match the code ids.
   */
  protected enum STATUS {
    UNINITIALIZED, RESOURCES_NEEDED, NO_UPDATES, READY_FOR_UPDATE, FAILED_TO_UPDATE, FAILED_TO_UPDATE_CLASSPATH, NO_CLASSPATH_TO_UPDATE, SUCCESS
  };

  /**
   * A classpath failure in a file with one of these names, in either bin folder, sets
   * FAILED_TO_UPDATE. Failures in other lax files are only recorded as exceptions.
   */
  private static final String[] importantLaxFilesArray = new String[] { "CoreServer.lax",
          "DeviceCommServer.lax",
          "EndOfDayProcessing.lax",
          "V2C.lax",
          "AESServer.lax"
  };
  public static final String RESOURCES_JAR = "resources.jar";
  private static final String CLASSPATH_TAG = "lax.class.path=";
  private static final String PATCH_TAG = "patch;";
  private static final String DOU_RESOURCES_PREFFIX = "../lib/DOUResources/";
  private static final Logger logger = Logger.getLogger(PatchUpdateHelper.class.getName());
  /**
   * Goes from RESOURCES_NEEDED to READY_FOR_UPDATE in initializeHelper, then to SUCCESS after the
   * copy. Any failure that setStatusFromId maps sets FAILED_TO_UPDATE.
   */
  private PatchUpdateSystemMessageCode status = PatchUpdateSystemMessageCode.UNINITIALIZED;
  private List<Exception> exceptions = new ArrayList<>();
  // Full path resources*.jar file from which to take new resources
  private File sourceJar = null;
  // Full path to where the resources*.jar gets copied to. If a previous resources
  // file exists then a counter is appended to the name.
  private File targetJar = null;

  // root folder were the various lax files are needed for updating
  private File binFolder = null;

  // full path to the run.xml file which needs to be updated
  private File runXml = null;

  // full path to the DOUResource folder used by this service
  private File douResources;

  // important lax files which are necessary to update with the new resources jar
  protected List<String> importantLaxFiles = Arrays.asList(importantLaxFilesArray);
  private File aesDouResources;
  private File aesBinFolder;
  private File aesTargetJar;


  /**
   * Creates a new instance of the helper and performs some initialization
   * of status.
   *
   *
   */
  public PatchUpdateHelper() {
    super();

    // set paths for base REN service
    initializeFilesAndFolders(System.getProperty("REN.base"));

    // Both initializers create their DOUResources folders, so constructing the helper already
    // changes the file system.
    initializeAESFilesAndFolders(System.getenv("MELVETOR_PROGRAMS"));
  }

  /**
   * Extracts the resource.jar file from the urls array and the new version number
   * from the string, sets the source and target jars in the helper for later use.
   * If any exceptions are thrown during this initialization phase, then the
   * status is set and the exception is logged.
   *
   * @param jarurls - the urls from the bootstrapped classLoader
   * @param newVersion - the new version number to be applied
   */
  public void initializeHelper(URL[] jarurls, String newVersion) {
    try {
      // the first resources.jar among the urls is used
      sourceJar = getResourcesJar(jarurls);
      // getResourcesJar returns null when no resources.jar is found; the check then sets the
      // failed status.
      checkResourcesJar(sourceJar);

      // Replaces the plain resources.jar default with a versioned name. If this throws, status
      // moves from READY_FOR_UPDATE to FAILED_TO_UPDATE.
      targetJar = getTargetJar(newVersion);

      aesTargetJar = getAesTargetJar(newVersion);

    } catch (Exception e) {
      // This local STATUS shadows the status field; setStatusAndException maps it to
      // FAILED_TO_UPDATE.
      STATUS status = STATUS.UNINITIALIZED;
      setStatusAndException(status, e);
    }
  }

  /**
   * If the status is READY_FOR_UPDATE then it copies the resources jar to the
   * DOUResources folder and then updates the lax files to include the new path
   *
   */
  public void update() {
    // Lax and run.xml files are edited only after both copies succeed, so they never name a jar
    // that was not copied.
    if (status == PatchUpdateSystemMessageCode.READY_FOR_UPDATE) {
      exceptions.clear();

      copyResourcesToDOUResources();

      if (status == PatchUpdateSystemMessageCode.SUCCESS) {
        updateClassPath();
      }
    }
  }

  /**
   * Returns the exception list
   *
   * @return
   */
  public List<Exception> getExceptions() {
    // Returns the live list, which later calls keep changing.
    return exceptions;
  }

  /**
   * Returns the current status enum
   *
   * @return
   */
  public PatchUpdateSystemMessageCode getStatus() {
    return status;
  }

  void initializeFilesAndFolders(String location) {
    douResources = new File(location + "/lib/DOUResources");
    binFolder = new File(location + "/bin");
    runXml = new File(location + "/../run.xml");
    targetJar = new File(douResources, RESOURCES_JAR);

    if (!douResources.exists()) {
      douResources.mkdirs();
    }

    exceptions.clear();
    // Stays RESOURCES_NEEDED, which update() ignores, until initializeHelper finds a resources
    // jar.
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
   * Collects together all of the lax files directly inside the bin folder
   * and the AES bin folder.
   *
   * @return
   */
  List<File> collectLaxFiles() {
    List<File> laxFiles = new ArrayList<>();
    getLaxFilesFromFolder(laxFiles, binFolder);
    getLaxFilesFromFolder(laxFiles, aesBinFolder);
    return laxFiles;
  }

  /**
   * Only direct children are scanned, not subfolders; a missing folder adds nothing.
   */
  private void getLaxFilesFromFolder(List<File> laxFiles, File folder) {
    if (folder.exists()) {
      for (File file : folder.listFiles()) {
        if (file.getName().endsWith(".lax")) {
          laxFiles.add(file);
        }
      }
    }
  }

  /**
   * Copies the source jar to the target jar
   *
   */
  void copyResourcesToDOUResources() {
    try {
      logger.info("copyResourcesToDOUResources: " + sourceJar.getPath() + " -> " + targetJar.getPath() + ","+ aesTargetJar.getPath());
      // If this copy succeeds but the AES copy fails, the first jar stays in place and the status
      // becomes FAILED_TO_UPDATE.
      FileUtils.copyFile(sourceJar, targetJar);
      // copy to AES jar
      FileUtils.copyFile(sourceJar, aesTargetJar);

      status = PatchUpdateSystemMessageCode.SUCCESS;
    } catch (Exception e) {
      STATUS status = STATUS.FAILED_TO_UPDATE;
      setStatusAndException(status, e);
    }
  }

  /**
   * Updates the classpath in the either lax files or run.xml and keeps track
   * of the important lax files. If we fail to update them we update the status.
   *
   */
  void updateClassPath() {
    boolean somethingUpdated = false;
    List<String> failedFiles = new ArrayList<>();

    List<File> laxFiles = collectLaxFiles();

    logger.info("updating classPath in lax or run.xml: laxFiles exist:" + !laxFiles.isEmpty() + ", run.xml exist:" + runXml.exists());

    // run.xml is used only when neither bin folder holds any lax file.
    if (!laxFiles.isEmpty()) {
      somethingUpdated = processLaxFiles(somethingUpdated, failedFiles, laxFiles);
    } else if (runXml.exists()) {
      somethingUpdated = processRunXml(somethingUpdated);
    }

    // No edited file at all maps to FAILED_TO_UPDATE, even after a successful copy.
    if (!somethingUpdated) {
      STATUS status = STATUS.NO_CLASSPATH_TO_UPDATE;
      setStatusAndException(status, null);
    }

    // FAILED_TO_UPDATE_CLASSPATH leaves status at SUCCESS, so only this check turns a lax failure
    // into a failed update.
    for (String fileName : failedFiles) {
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
        // writeLines uses the default encoding and the platform line separator.
        FileUtils.writeLines(runXml, lines);
        somethingUpdated = true;
      }
    } catch (Exception e) {
      STATUS status = STATUS.FAILED_TO_UPDATE_CLASSPATH;
      setStatusAndException(status, e);
    }

    return somethingUpdated;
  }

  private boolean processLaxFiles(boolean somethingUpdated, List<String> failedFiles, List<File> laxFiles) {
    // A failure in one file is recorded and the loop moves on to the rest.
    for (File file : laxFiles) {
      try {
        List<String> laxList = Files.readAllLines(file.toPath(), Charset.defaultCharset());
        if (updateLaxFile(laxList)) {
          FileUtils.writeLines(file, laxList);
          logger.info("Updated classpath in the " + file.getPath());
          somethingUpdated = true;
        }
      } catch (Exception e) {
        failedFiles.add(file.getName());
        STATUS status = STATUS.FAILED_TO_UPDATE_CLASSPATH;
        setStatusAndException(status, e);
      }
    }
    return somethingUpdated;
  }

  /**
   * Navigates a list of URL's to the various jars, navigates that list until
   * a jar with name resources.jar appears. Returns that jar.
   *
   * @param jarurls
   * @return
   * @throws FileNotFoundException
   * @throws URISyntaxException
   */
  File getResourcesJar(URL[] jarurls) throws FileNotFoundException, URISyntaxException {
    File sourceFile = null;
    // The first URL whose file is named exactly resources.jar wins. A URL that cannot map to a
    // file throws.
    for (URL jar : jarurls) {
      File file = ResourceUtils.getFile(jar.toURI());
      if (RESOURCES_JAR.equals(file.getName())) {
        sourceFile = file;
        break;
      }
    }
    return sourceFile;
  }

  /**
   * Scans the target folder and identifies the next target jar with an update
   * number suffix.
   *
   * @param newVersion
   * @return
   * @throws DataOnlyUpdateStepException
   */
  File getTargetJar(String newVersion) throws DataOnlyUpdateStepException {
    return getNewTargetJar(newVersion, douResources);
  }

  File getAesTargetJar(String newVersion) throws DataOnlyUpdateStepException {
    return getNewTargetJar(newVersion, aesDouResources);
  }

  /**
   * Returns the next free numbered name. With "9.03" and an existing "resources_9.03.2.jar" it
   * returns "resources_9.03.3.jar"; with only "resources_9.03.jar" it returns
   * "resources_9.03.1.jar"; with neither it returns "resources_9.03.jar".
   */
  private File getNewTargetJar(String newVersion, File resources) throws DataOnlyUpdateStepException {
    File destFile;
    if (newVersion == null) {
      throw new DataOnlyUpdateStepException("Could not extract new version");
    }

    int updateNumberForThisVersion = 0;
    String name;
    int nameLength;
    int candidate = 1;
    String targetName = RESOURCES_JAR.replace(".jar", "_" + newVersion);
    // The +1 skips the '.' before the number; "resources_9.03" gives 15.
    int targetLength = targetName.length() + 1;
    for (String item : resources.list()) {
      name = item;
      if (name.startsWith(targetName) && name.endsWith(".jar")) {
        nameLength = name.length();
        // The 4 is ".jar"; a longer name carries a number, and a non-numeric one throws
        // NumberFormatException. candidate is not reset, so a plain match after a numbered one
        // reuses the last candidate.
        if (nameLength > targetLength + 4) {
          String suffix = name.substring(targetLength, nameLength - 4);
          candidate = Integer.parseInt(suffix) + 1;
        }
        updateNumberForThisVersion = Math.max(candidate, updateNumberForThisVersion);
      }
    }

    if (updateNumberForThisVersion > 0) {
      targetName += "." + updateNumberForThisVersion;
    }

    destFile = new File(resources, targetName + ".jar");
    return destFile;
  }

  /**
   * Returns the current value of the the targetJar
   *
   * @return
   */
  File getTargetJar() {
    return targetJar;
  }

  /**
   * Searches the lines for the classpath tag and replaces the DOUResources jar
   * name up to the following ';'. If there isn't a DOUResources jar, then it
   * inserts one after the patch; entry, or, if there is no patch; entry, right
   * after the classpath tag.
   *
   * @param laxLines
   * @return
   */
  boolean updateLaxFile(List<String> laxLines) {
    // Only the first line that holds the tag is edited. "lax.class.path=a.jar" becomes
    // "lax.class.path=../lib/DOUResources/resources_9.03.jar;a.jar". An existing DOUResources
    // entry has its jar name replaced up to the next ';'.
    String newLine;
    boolean found = false;
    int index;
    int tokenIndex;
    String line;

    for (int i = 0; i < laxLines.size(); i++) {
      line = laxLines.get(i);
      index = line.indexOf(CLASSPATH_TAG);
      if (index < 0) {
        continue;
      }

      // get the index for substring after CLASSPATH_TAG
      index = index + CLASSPATH_TAG.length();
      // patch; is searched for only after the tag, so the jar goes after it.
      tokenIndex = line.indexOf(PATCH_TAG, index);

      // if we have patch then increase the index after the patch
      if (tokenIndex >= 0) {
        index = tokenIndex + PATCH_TAG.length();
      }

      // if no DOUResource Line was found then we insert one
      tokenIndex = line.indexOf(DOU_RESOURCES_PREFFIX, index);
      if (tokenIndex < 0) {
        newLine = line.substring(0, index)
         + DOU_RESOURCES_PREFFIX
         + targetJar.getName()
         + ";"
         + line.substring(index);
      } else {
        // if a DOUResource Line was found then we replace the jar
        index = tokenIndex + DOU_RESOURCES_PREFFIX.length();
        tokenIndex = line.indexOf(';', index);
        newLine = line.substring(0, index)
         + targetJar.getName()
         + line.substring(tokenIndex);
      }
      laxLines.set(i, newLine);
      found = true;
      break;
    }
    return found;
  }

  /**
   * Searches the lines and replaces the jar in the lib folder that searches for
   * resources\.jar. If one isn't found it returns false.
   *
   * @param lines
   */
  boolean updateRunXml(List<String> lines) {
    String line;
    boolean resourcesFound = false;
    for (int i = 0; i < lines.size(); i++) {
      line = lines.get(i);
      // Unlike updateLaxFile, every line that holds the marker is rewritten.
      if (line.contains("\\lib\\DOUResources\\resources"))
      {
        // In the Java regex and replacement, "\\\\" is one literal backslash.
        // "...\lib\DOUResources\resources_9.02.1.jar" becomes
        // "...\lib\DOUResources\resources_9.03.jar".
        lines.set(i, line.replaceAll("\\\\lib\\\\DOUResources\\\\resources(_[a-zA-Z0-9.]*[a-zA-Z0-9])?.jar", "\\\\lib\\\\DOUResources\\\\" + targetJar.getName()));
        resourcesFound = true;
        logger.info("Replaced in the run.xml line: [" + line + "] by line [" + lines.get(i) + "]");
      }
    }
    return resourcesFound;
  }

  /**
   * Sets the status to ready for update if the file was found.
   * If it is missing then it sets an exception and sets status.
   *
   * @param resources
   */
  void checkResourcesJar(File resources) {
    if (resources != null) {
      status = PatchUpdateSystemMessageCode.READY_FOR_UPDATE;
    } else {
      setStatusAndException(STATUS.NO_UPDATES, null);
    }
  }

  /**
   * Returns true if the file or folder doesn't exist or is empty. Otherwise it
   * counts the files and returns true if the count is 0.
   *
   * @param file
   * @return
   */
  boolean isEmpty(File file) {
    // countFiles counts only non-directories, so a folder that holds only empty subfolders also
    // counts as empty.
    boolean empty = file == null || !file.exists();
    if (!empty) {
      empty = countFiles(file) == 0;
    }
    return empty;
  }

  /**
   * Attempts to delete all of the files and folders in file. It retries up to 10
   * times to make sure the directory is actually empty, if it isn't then it
   * sets an exception.
   *
   * @param file
   */
  void clean(File file) {
    if (file.exists()) {
      boolean success = FileSystemUtils.deleteRecursively(file);
      logger.info("FileSystemUtils.deleteRecursively() success was: " + success);
    }

    int retryCount = 0;
    // Waits at most about ten seconds. An interrupt ends the wait early, and a folder that is
    // still not empty is then recorded as a failure.
    while ((retryCount < 10) && (!isEmpty(file))) {
      try {
        logger.warning("deleteRecursively() was not effective immediately. Sleeping one second before retry");
        Thread.sleep(1000);
        retryCount++;
      } catch (InterruptedException e) {
        break;
      }
    }

    if (!isEmpty(file)) {
      logger.severe("Directory was not empty.");
      exceptions.add(new RuntimeException("Failed to clean " + file.getPath()));
    }

    // Recreated as an empty directory whether or not the cleanup succeeded.
    file.mkdirs();
  }

  /**
   * Same as countFiles(file, ".jar")
   * @param file
   * @return
   */
  int countJars(File file) {
    return countFiles(file, ".jar");
  }

  /**
   * Same as countFiles(file, null)
   * @param file
   * @return
   */
  int countFiles(File file) {
    return countFiles(file, null);
  }

  /**
   * Counts the number of files in a file or folder/subfolders ending in extension.
   *
   * @param file
   * @param extension
   * @return
   */
  int countFiles(File file, String extension) {
    int count = 0;
    if (file.isDirectory()) {
      for (File child : file.listFiles()) {
        count += countFiles(child, extension);
      }
    } else {
      if (extension == null || file.getName().endsWith(extension)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Convenience method for setting the message code, status enum, and adding an exception.
   *
   * @param id
   * @param e
   */
  void setStatusAndException(STATUS id, Exception e) {
    PatchUpdateSystemMessageCode code = PatchUpdateSystemMessageCode.getCodeById(id.ordinal());
    // An exception is always added, so every status change made here leaves an entry, even without
    // a cause.
    Exception ex = (e == null) ? new RuntimeException(code.getLogMessage()) : new RuntimeException(code.getLogMessage(), e);
    setStatusFromId(id);
    exceptions.add(ex);
  }

  /**
   * Maps the STATUS id to the PatchUpdateSystem return code.
   *
   * @param id
   */
  void setStatusFromId(STATUS id) {
    // Only these ids change status. FAILED_TO_UPDATE_CLASSPATH and the rest keep the current
    // status and only add the exception.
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
   * Setter for unit testing
   *
   * @param status
   */
  void setStatus(PatchUpdateSystemMessageCode status) {
    this.status = status;
  }

  /**
   * Setter for unit testing
   *
   * @param sourceJar
   */
  void setSourceJar(File sourceJar) {
    this.sourceJar = sourceJar;
  }

  /**
   * Getter for the dou resources folder.
   *
   * @return
   */
  File getDouResources() {
    return douResources;
  }
}
