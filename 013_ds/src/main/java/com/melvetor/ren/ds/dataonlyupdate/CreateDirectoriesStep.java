/*
 * Reads a list of directory paths from a UTF-8 configuration entry inside a data-only update zip
 * and creates those that do not yet exist. Loading resolves placeholders in each line and rejects
 * blank or relative results, collecting errors from all lines before failing once. Creation then
 * checks and creates the entries in file order and records each directory it makes. On any
 * failure, those recorded directories are deleted newest first and the cause is rethrown as
 * DataOnlyUpdateStepException. Both entry lists are instance state that each run clears and
 * refills, and the getters return them directly.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.ds.dataonlyupdate.util.FileInstallConfigPlaceholderHelper;
import com.melvetor.ren.ds.dataonlyupdate.util.FileInstallConfigPlaceholderResolver;
import com.melvetor.ren.ds.dataonlyupdate.util.UnableToCreateDirectoriesException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * A DoU step that handles creating file system directories. The actual creating of the directories
 * occurs in method {@link #performUpdate(File, Map, Map)}, but it would only perform this action if
 * all provided config file entries pass the validation in method {@link
 * #loadConfig(ZipFile,String)}.<br>
 * Configuration entries for this step are loaded as follows:<br>
 * The steps loads configuration entries from their corresponding configuration files (provided in
 * the DoU package zip file). The step reads the zip file in {@link #performUpdate(File, Map, Map)}
 * for the following: - CreateDirectories configuration file - denoted by {@link
 * #CONFIG_FILE_ZIPPATH_DEFAULT}<br>
 */
public class CreateDirectoriesStep extends DataOnlyUpdateAbstractStep {

  static final String CONFIG_FILE_ZIPPATH_DEFAULT = "create_directories.config";

  static final Charset CONFIG_FILE_CHARSET = StandardCharsets.UTF_8;

  private static final Logger LOGGER = Logger.getLogger(CreateDirectoriesStep.class.getName());

  private static final Level DEBUG_LOG_LEVEL = Level.FINE;
  private static final Level COMMENT_LINE_LOG_LEVEL = Level.FINER;

  private static final String ERRORS_INDENT1 = "    ";
  /**
   * Puts each collected error on its own line, indented four spaces. It is also prepended, so the
   * first error starts on a new line too.
   */
  private static final String TOTAL_ERRORS_PER_ERROR_PREFIX =
      System.lineSeparator() + ERRORS_INDENT1;
  private static final String LINE_ERRORS_PREFIX = System.lineSeparator() + " ";
  /**
   * Matches lines that are empty, are whitespace only, or whose first non-space character is #. A
   * path followed by a trailing # note is not a comment.
   */
  private static final Pattern COMMENT_PAT = Pattern.compile("^(\\s*|\\s*#.*)$");
  private static final String IS_BLANK_MSG_TAIL = " is blank";

  private final PropertyPlaceholderHelper placeholderHelper;
  private final PropertyPlaceholderHelper.PlaceholderResolver placeholderResolver;
  /**
   * Holds the parsed entries; a line with errors adds null here, but load then throws before these
   * entries are used.
   */
  private final List<CreateDirConfigEntry> loadConfigEntries;
  /**
   * Holds only directories made by createNonExistingDirectory, in creation order.
   */
  private final List<CreateDirConfigEntry> rollbackEntries;

  public CreateDirectoriesStep() {
    placeholderHelper = new FileInstallConfigPlaceholderHelper();
    placeholderResolver = new FileInstallConfigPlaceholderResolver();
    loadConfigEntries = new ArrayList<>();
    rollbackEntries = new ArrayList<>();
  }

  @Override
  protected void performUpdate(
      File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
      throws DataOnlyUpdateStepException {
    // Cleared first, so a rollback after a failure here cannot delete directories recorded by an
    // earlier run.
    rollbackEntries.clear();
    try (ZipFile zipFile = newZipFile(updateFile)) {
      if (LOGGER.isLoggable(COMMENT_LINE_LOG_LEVEL)) {
        LOGGER.log(COMMENT_LINE_LOG_LEVEL, "perform update of Create Directories");
      }
      // Loading finishes before any directory is made, so a bad line fails the step with nothing
      // created and an empty rollback list.
      loadConfig(zipFile, getConfigFileZipPath());
      createDirectory(loadConfigEntries);
    } catch (Exception ex) {
      // Every exception, including load and check failures, goes through rollback and leaves as
      // DataOnlyUpdateStepException.
      handlePerformUpdateException(ex, updateFile);
    }
  }

  /**
   * Returns the live list, not a copy; loadConfig clears and refills it on each run.
   */
  public List<CreateDirConfigEntry> getLoadConfigEntries() {
    return loadConfigEntries;
  }

  /**
   * Subclasses can override this to read a config entry with a different name.
   */
  protected String getConfigFileZipPath() {
    return CONFIG_FILE_ZIPPATH_DEFAULT;
  }

  private void loadConfig(ZipFile zipFile, String configFileZipPath) throws IOException {
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      LOGGER.log(
          DEBUG_LOG_LEVEL,
          String.format(
              "Clearing current %s entries, then loading from configuration file %s within %s.",
              this.getClass().getSimpleName(),
              quote(configFileZipPath),
              quote(zipFile.getName())));
    }
    getLoadConfigEntries().clear();
    rollbackEntries.clear();
    ZipEntry entry = zipFile.getEntry(configFileZipPath);
    if (entry == null) {
      // A missing config entry throws FileNotFoundException, which performUpdate turns into a
      // rollback and a DataOnlyUpdateStepException.
      throwZipEntryNotFound("Configuration file", configFileZipPath, zipFile);
    }
    try (InputStream entryStream = zipFile.getInputStream(entry);
        Reader reader = new InputStreamReader(entryStream, CONFIG_FILE_CHARSET); ) {
      load(reader, loadConfigEntries);
    }
  }

  /**
   * Always ends by throwing: rollback runs first, and then the primary exception is wrapped.
   */
  protected void handlePerformUpdateException(Exception primaryException, File updateFile)
      throws DataOnlyUpdateStepException {
    // in case of rollback we need to delete folders from last to first
    // so that we don't that "i am unable to delete the parent folder"
    Collections.reverse(rollbackEntries);
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      LOGGER.log(DEBUG_LOG_LEVEL, "Performing Rollback ");
      LOGGER.log(
          DEBUG_LOG_LEVEL,
          String.format("Number of directories rolled back : %d ", rollbackEntries.size()));
    }
    // The list is reversed in place, so getRollbackEntries returns it newest first after a
    // failure.
    for (CreateDirConfigEntry configEntry : rollbackEntries) {
      try {
        // Files.deleteIfExists throws on a non-empty directory. Each failed delete is kept as a
        // suppressed exception on the primary one, and the loop carries on with the remaining
        // entries.
        rollbackEntries(configEntry);
      } catch (Exception rollbackException) {
        primaryException.addSuppressed(rollbackException);
      }
    }
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      LOGGER.log(DEBUG_LOG_LEVEL, "Rollback successfully completed");
    }
    DataOnlyUpdateStepException doux =
        new DataOnlyUpdateStepException(
            "Error while performing " + this.getClass().getSimpleName(), primaryException);
    throw doux;
  }

  public List<CreateDirConfigEntry> getRollbackEntries() {
    return rollbackEntries;
  }

  protected void createDirectory(List<CreateDirConfigEntry> entries) throws IOException {

    List<String> errors = new ArrayList<>();
    CreateDirConfigEntry configEntry = null;
   /*
    * This method receives entries that have been verified to be absolute paths, but not to be normalized or canonical paths.
    */
    for (Iterator<CreateDirConfigEntry> entryIter = entries.iterator(); entryIter.hasNext(); ) {
      configEntry = entryIter.next();
      // Each entry is checked just before it is created, so an entry may rely on a parent made by
      // an earlier line. With /a existing, /a/b followed by /a/b/c succeeds, while /a/b/c listed
      // first fails because /a/b is not yet a directory.
      checkCreatedEntry(configEntry, errors);
      // The first failing entry stops the loop; directories made for earlier entries stay in
      // rollbackEntries for handlePerformUpdateException to remove.
      if (!errors.isEmpty()) {
        String errorsJoined = TOTAL_ERRORS_PER_ERROR_PREFIX + StringUtils.join(errors, TOTAL_ERRORS_PER_ERROR_PREFIX);
        throw new UnableToCreateDirectoriesException("Encountered errors while creating directories. Total errors:" + errorsJoined);
      }
      // Directories that already exist are skipped and not recorded, so a rollback leaves them in
      // place.
      if (Files.notExists(configEntry.destPath)) {
        createNonExistingDirectory(configEntry);
      }
    }
  }

  private void createNonExistingDirectory(CreateDirConfigEntry configEntry) throws IOException {
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      LOGGER.log(
          DEBUG_LOG_LEVEL, String.format("Creating directory : %s", configEntry.destPath));
    }
    // The parent has just been confirmed as a directory, so only the leaf needs creating, and only
    // the leaf is recorded for rollback.
    Files.createDirectories(configEntry.destPath);
    rollbackEntries.add(configEntry);
  }

  protected void rollbackEntries(CreateDirConfigEntry configEntry) throws IOException {
    if (Files.exists(configEntry.destPath)) {
      if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
        LOGGER.log(
            DEBUG_LOG_LEVEL, String.format("deleting directory : %s", configEntry.destPath));
      }
      Files.deleteIfExists(configEntry.destPath);
    }
  }

  private void load(Reader input, List<CreateDirConfigEntry> loadEntries) throws IOException {
    Objects.requireNonNull(input, "input cannot be null.");
    try (BufferedReader br = new BufferedReader(input);
        LineNumberReader lnr = new LineNumberReader(br); ) {
      List<String> errors = new ArrayList<>();
      String line = null;
      while ((line = lnr.readLine()) != null) {
        // LineNumberReader counts from 1 after each readLine, so the third line read reports 3,
        // matching the file's own numbering.
        int lineNumber = lnr.getLineNumber();
        if (!isComment(line)) {
          CreateDirConfigEntry nonCommentLineEntry =
              handleNonCommentLine(line, lineNumber, errors);
          loadEntries.add(nonCommentLineEntry);
        } else {
          if (LOGGER.isLoggable(COMMENT_LINE_LOG_LEVEL)) {
            String lineMsg = getLineMsg(lineNumber, line, " is a comment or blank line");
            LOGGER.log(COMMENT_LINE_LOG_LEVEL, lineMsg);
          }
        }
      }
      // Every line is parsed before failing, so one exception lists every bad line, each on its
      // own indented line.
      if (!errors.isEmpty()) {
        String errorsJoined = TOTAL_ERRORS_PER_ERROR_PREFIX + StringUtils.join(errors, TOTAL_ERRORS_PER_ERROR_PREFIX);
        throw new UnableToCreateDirectoriesException(
                "Encountered errors loading configuration file. Total errors:" + errorsJoined);
      }
    }
  }

  public CreateDirConfigEntry handleNonCommentLine(String line, int lineNumber, List<String> errors) {
    // The errors list is shared across lines, so problems for this line are detected by the list
    // growing past its earlier size.
    int errorSize = errors.size();
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      String message = "handlieNonCommentLine of Create Directories inside method";
      LOGGER.log(
          DEBUG_LOG_LEVEL,
          String.format("%s ::: line : %s ::: lineNumber : %d ", message, line, lineNumber));
    }
    CreateDirConfigEntry entry = createEntry(line, errors);
    if (errors.size() > errorSize) {
      errors.add(
          getLineErrorMsg(
              lineNumber, line, String.format("Field errors: %s", "Create directory:")));
      return null;
    }
    return entry;
  }

  CreateDirConfigEntry createEntry(String destPathStr, List<String> errors) {
    int errorSize = errors.size();
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      String message = "createEntry method";
      LOGGER.log(DEBUG_LOG_LEVEL, String.format("%s ::: destPathStr : %s", message, destPathStr));
    }
    Path destPath = handleDestPathField(destPathStr, errors);
    if (errors.size() > errorSize) {
      LOGGER.log(DEBUG_LOG_LEVEL, "createEntry method before return null");
      return null;
    }
    return new CreateDirConfigEntry(destPath);
  }

  private boolean checkCreatedEntry(CreateDirConfigEntry entry, List<String> errors) {
    boolean ret;
    boolean basicsOk = entry != null;
    if (basicsOk) {
      // Passes when the path is already a directory or its parent is one. An existing regular file
      // has a directory parent, so it passes this test and is caught by the isFile branch below.
      ret = entry.destPath.toFile().isDirectory() || entry.destPath.getParent().toFile().isDirectory();
      if (!ret) {
        errors.add("configuration entry's destination path \"" + entry.destPath + "\" is not an existing directory and its parent directory does not exist, or is not a directory.");
      } else if (entry.destPath.toFile().isFile()) {
        errors.add("configuration entry's destination path \"" + entry.destPath + "\" is an existing file with the same name. ");
      }
      if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
        LOGGER.log(
                DEBUG_LOG_LEVEL,
                String.format("checkCreatedEntry : %s", ret));
      }
    } else {
      ret = false;
    }
    return ret;
  }

  private Path handleDestPathField(String pathStr, List<String> fieldErrors) {
    Path ret;
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      LOGGER.log(DEBUG_LOG_LEVEL, String.format("handleDestPathField method ::: pathStr : %s ", pathStr));
    }
    // Each failure adds exactly one field error and returns null: blank input, a placeholder
    // exception (whose message replacePlaceholders adds), a null resolution, or a relative result.
    if (!StringUtils.isBlank(pathStr)) {
      ImmutablePair<String, Boolean> pathStrResolved = replacePlaceholders(pathStr, CreateDirConfigEntry.DEST_PATH_LABEL, fieldErrors);
      if (pathStrResolved.left != null) {
        Path path = Paths.get(pathStrResolved.left);
        if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
          LOGGER.log(DEBUG_LOG_LEVEL, String.format("Paths.get(pathStrResolved.left) : %s ", path.toString()));
        }
        // Only absolute results are accepted; for example, data/x resolves to a relative path and
        // is rejected here.
        if (path.isAbsolute()) {
          ret = path;
        } else {
          ret = null;
          fieldErrors.add("Resolved " + CreateDirConfigEntry.DEST_PATH_LABEL + " \"" + path + "\" is not an absolute path");
        }
      } else {
        ret = null;
        // The flag is false only when replacePlaceholders has already added an error, which avoids
        // a second message for the same failure.
        if (pathStrResolved.right) {
          fieldErrors.add(getPlaceholderHelper().getClass().getSimpleName() + ".replacePlaceholders() returned null for result");
        }
      }
    } else {
      ret = null;
      fieldErrors.add(CreateDirConfigEntry.DEST_PATH_LABEL + IS_BLANK_MSG_TAIL);
    }

    return ret;
  }

  private ImmutablePair<String, Boolean> replacePlaceholders(
      String value, String valueLabel, List<String> fieldErrors) {
    ImmutablePair<String, Boolean> ret;
    try {
      String resolved =
          getPlaceholderHelper().replacePlaceholders(value, getPlaceholderResolver());
      if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
        LOGGER.log(DEBUG_LOG_LEVEL, String.format("replacePlaceholders method ::: resolved : %s ", resolved));
      }
      // The Boolean is true when replacement ran without an exception, even if it returned null,
      // and false when it threw.
      ret = new ImmutablePair<>(resolved, true);
    } catch (Exception ex) {
      // Exceptions from placeholder replacement become field errors, so loading continues and
      // still reports problems on other lines.
      String commonMsg = "Error replacing placeholders in " + valueLabel + " (" + value + ").";
      fieldErrors.add(commonMsg + " exception: " + ex);
      LOGGER.log(Level.WARNING, commonMsg, ex);
      ret = new ImmutablePair<>(null, false);
    }
    return ret;
  }

  private String getLineMsg(int lineNumber, String line, String afterLineNumberExtra) {
    return "Line #" + lineNumber + afterLineNumberExtra + ": \"" + line + "\"";
  }

  private boolean isComment(String line) {
    Matcher matcher = COMMENT_PAT.matcher(line);
    return matcher.matches();
  }

  /**
   * Package-visible and non-final, so code in this package can override how the archive is opened.
   */
  ZipFile newZipFile(File file) throws IOException {
    return new ZipFile(file);
  }

  private String quote(String str) {
    return str != null ? "\"" + str + "\"" : "null";
  }

  private void throwZipEntryNotFound(String zipEntryLabel, String zipEntryName, ZipFile zipFile)
      throws FileNotFoundException {
    throw new FileNotFoundException(
        zipEntryLabel
            + " entry "
            + quote(zipEntryName)
            + " does not exist in update file "
            + quote(zipFile.getName())
            + ".");
  }

  PropertyPlaceholderHelper getPlaceholderHelper() {
    return placeholderHelper;
  }

  PropertyPlaceholderHelper.PlaceholderResolver getPlaceholderResolver() {
    return placeholderResolver;
  }

  private String getLineErrorMsg(int lineNumber, String line, String errors) {
    return getLineMsg(lineNumber, line, "") + ":" + LINE_ERRORS_PREFIX + errors;
  }

  public static class CreateDirConfigEntry {
    private static final String CONFIG_ENTRY_LABEL_PREFIX = "configuration entry";
    public static final String DEST_PATH_LABEL =
        CONFIG_ENTRY_LABEL_PREFIX + "'s destination path";
    private static final String CANNOT_BE_NULL_MSG_TAIL = " cannot be null.";

    public final Path destPath;

    public CreateDirConfigEntry(Path destPath) {
      // A null path is refused at construction, so each entry built here holds a non-null
      // destPath.
      this.destPath = Objects.requireNonNull(destPath, DEST_PATH_LABEL + CANNOT_BE_NULL_MSG_TAIL);
    }

    @Override
    public String toString() {
      return this.getClass().getSimpleName() + " [ destPath=" + destPath + "]";
    }
  }
}
