package com.melvetor.ren.ds.dataonlyupdate.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * Config represents the file based configuration for install/update. The configuration is loaded as a list of entries, one per non-comment line
 * of the input.
 * <p>
 * Each line is trimmed, and the fields are separated by "|" with any surrounding whitespace removed. Placeholders in the destination path are
 * resolved.
 * </p>
 */
public class FileInstallConfig {

  /**
   * The config entry type.
   */
  public enum ConfigEntryType {
    /** Indicates it represents a file. */
    FILE;

    /**
     * Used only in error messages, e.g. FILE appears as "file".
     */
    private final String externalName = name().toLowerCase();

    /**
     * <p>
     * The method <u>does not check for null</u> for the argument. Case-insensitivity is used in the comparison.
     * </p>
     * 
     * @param name The name to indicate which element corresponds to the name.
     * @return the element corresponding to the name.
     * @throws NullPointerException if the name is null.
     * @throws IllegalArgumentException if the name is not a valid element of {@link ConfigEntryType}, ignoring case.
     */
    public static ConfigEntryType valueOfCaseInsensitive(String name) {
      // Upper-cases the name first, so "File" or "file" both give FILE. An unknown name makes
      // valueOf throw IllegalArgumentException, which handleTypeField turns into a field error.
      return valueOf(name.toUpperCase());
    }

    /**
     * This is simply the name of the {@link Enum} in lowercase.
     * 
     * @return this element's external representation.
     */
    public String externalName() {
      return externalName;
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + "." + name();
    }
  }

  /**
   * A config entry that provides properties corresponding to the fields in the configuration file lines; there is one entry per line.
   * <p>
   * The field order is:
   * <ol>
   * <li>Type - defined by {@link ConfigEntryType}</li>
   * <li>Source Path - raw string as found in the config line.</li>
   * <li>Destination Path - an absolute path after placeholder resolution.</li>
   * </ol>
   */
  public static class ConfigEntry {

    /** The common prefix of the labels below. */
    private static final String CONFIG_ENTRY_LABEL_PREFIX = "configuration entry";
    /** The common label for this config's destination path. */
    static final String DEST_PATH_LABEL = CONFIG_ENTRY_LABEL_PREFIX + "'s destination path";
    /** The common label for this config's source path string. */
    static final String SRC_PATH_STR_LABEL = CONFIG_ENTRY_LABEL_PREFIX + "'s source path";
    /** The common label for this config's entry type. */
    static final String TYPE_LABEL = CONFIG_ENTRY_LABEL_PREFIX + "'s type";
    private static final String CANNOT_BE_NULL_MSG_TAIL = " cannot be null.";

    /** This field represents the {@link FileInstallConfig.ConfigEntryType} type. */
    public final ConfigEntryType type;
    /** This field represents the source path string form in the entry. */
    public final String srcPathStr;
    /**
     * This field represents the destination path of the entry, with its placeholders resolved. It must be an absolute path.
     * <p>
     * For a {@link ConfigEntryType#FILE FILE}, the destination path must be an existing directory, or its parent must be an existing directory.
     * </p>
     */
    public final Path destPath;

    /**
     * Sole constructor. All arguments are {@link Objects#requireNonNull(Object, String) required} to be non-null.
     * <p>
     * <u>NOTE</u>: The destination path is not checked here against the file system.
     * </p>
     * 
     * @param type Cannot be null
     * @param srcPathStr Cannot be null.
     * @param destPath Cannot be null.
     * @throws NullPointerException for the first null argument found.
     */
    public ConfigEntry(ConfigEntryType type, String srcPathStr, Path destPath) {
      this.type = Objects.requireNonNull(type, TYPE_LABEL + CANNOT_BE_NULL_MSG_TAIL);
      this.srcPathStr = Objects.requireNonNull(srcPathStr, SRC_PATH_STR_LABEL + CANNOT_BE_NULL_MSG_TAIL);
      this.destPath = Objects.requireNonNull(destPath, DEST_PATH_LABEL + CANNOT_BE_NULL_MSG_TAIL);
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + " [type=" + type + ", srcPathStr=" + srcPathStr + ", destPath=" + destPath + "]";
    }
  }

  private static final Logger LOGGER = Logger.getLogger(FileInstallConfig.class.getName());

  private static final Level COMMENT_LINE_LOG_LEVEL = Level.FINER;

  private static final String ERRORS_INDENT1 = "    ";
  private static final String ERRORS_INDENT2 = "        ";
  private static final String ERRORS_INDENT3 = "            ";

  /**
   * The indents nest: each line's error is at 4 spaces under the total heading, its detail at 8,
   * and each field error at 12.
   */
  private static final String TOTAL_ERRORS_PER_ERROR_PREFIX = System.lineSeparator() + ERRORS_INDENT1;
  private static final String LINE_ERRORS_PREFIX = System.lineSeparator() + ERRORS_INDENT2;
  private static final String FIELD_ERRORS_PER_ERROR_PREFIX = System.lineSeparator() + ERRORS_INDENT3;

  private static final String IS_BLANK_MSG_TAIL = " is blank";

  /**
   * A comment line is either:
   * <ul>
   * <li>A blank line</li>
   * <li>A line whose first non-whitespace character is a '&#35;'</li>
   * </ul>
   */
  private static final Pattern COMMENT_PAT = Pattern.compile("^(\\s*|\\s*#.*)$");

  /**
   * <p>
   * Fields are delimited by "|" on a line.
   * </p>
   */
  private static final String FIELD_SEP = "|";
  /**
   * The field separator quoted as a regular expression.
   */
  private static final String FIELD_SEP_RE = Pattern.quote(FIELD_SEP);
  /**
   * The separator is quoted because a bare "|" is regex alternation of two empty patterns and
   * would split between every character. Example: "file | a/b.txt | ${root}/c" gives "file",
   * "a/b.txt", "${root}/c".
   */
  private static final String FIELD_SPLIT_RE = "\\s*" + FIELD_SEP_RE + "\\s*";

  /**
   * <ul>
   * <li>Type</li>
   * <li>Source</li>
   * <li>Destination</li>
   * </ul>
   */
  private static final int FIELD_COUNT = 3;

  private final PropertyPlaceholderHelper placeholderHelper;

  private final PropertyPlaceholderHelper.PlaceholderResolver placeholderResolver;

  /** The entries loaded from the non-comment lines, in line order. */
  private final List<ConfigEntry> entries;

  /** Sole constructor. */
  public FileInstallConfig() {
    placeholderHelper = new FileInstallConfigPlaceholderHelper(); // NOSONAR
    placeholderResolver = new FileInstallConfigPlaceholderResolver(); // NOSONAR
    entries = new ArrayList<>();
  }

  /**
   * Gets the config entries.
   * 
   * @return the entries, which are returned directly from the field.
   */
  public List<ConfigEntry> getEntries() {
    // This is the live list: load appends to it, and so do callers. Loading twice accumulates
    // entries.
    return entries;
  }

  /**
   * Gets the placeholder helper. This is package-private to support testing.
   * 
   * @return the place holder helper, which should not be null.
   */
  PropertyPlaceholderHelper getPlaceholderHelper() {
    return placeholderHelper;
  }

  /**
   * Gets the placeholder resolver. This is package-private to support testing with a mocked
   * {@link PropertyPlaceholderHelper.PlaceholderResolver}.
   * 
   * @return the placeholder resolver being used by {@link #load(Reader) load}.
   */
  PropertyPlaceholderHelper.PlaceholderResolver getPlaceholderResolver() {
    return placeholderResolver;
  }

  /**
   * Loads an input's configuration into this instance. Each non-comment line is added as an entry. The input is closed afterwards.
   * <p>
   * All lines are processed before any errors are reported.
   * </p>
   * 
   * @param input input whose configuration is to be loaded. Cannot be null.
   * @throws IOException - if there is a I/O error
   * @throws FileInstallConfigException if all of the input could be read, but there were errors processing one or more of the lines.
   */
  public void load(Reader input) throws IOException {
    Objects.requireNonNull(input, "input cannot be null.");

    // Closing the LineNumberReader closes the wrapped readers, so the caller's input is closed on
    // return or on exception. getLineNumber after readLine is the 1-based number of the line just
    // read.
    try (BufferedReader br = new BufferedReader(input); LineNumberReader lnr = new LineNumberReader(br)) {
      List<String> errors = new ArrayList<>();
      String line = null;
      while ((line = lnr.readLine()) != null) {
        int lineNumber = lnr.getLineNumber();
        if (!isComment(line)) { // if this line isn't empty or isn't a comment, import it.
          handleNonCommentLine(line, lineNumber, errors);
        }
        else if (LOGGER.isLoggable(COMMENT_LINE_LOG_LEVEL)) {
          String lineMsg = getLineMsg(lineNumber, line, " is a comment or blank line");
          LOGGER.log(COMMENT_LINE_LOG_LEVEL, lineMsg);
        }
      }
      // Entries from valid lines have already been added to getEntries() even when this throws.
      if (!errors.isEmpty()) { // process all lines first then quit.
        String errorsJoined = TOTAL_ERRORS_PER_ERROR_PREFIX + StringUtils.join(errors, TOTAL_ERRORS_PER_ERROR_PREFIX);
        throw new FileInstallConfigException("Encountered errors loading configuration file. Total errors:" + errorsJoined);
      }
    }
  }

  /**
   * Splits the line into its fields, expecting {@link #FIELD_COUNT} fields, and adds the created entry, or adds the line's errors to
   * {@code errors}.
   * 
   * @param line the line to process.
   * @param lineNumber the line number.
   * @param errors the list to add the line's error message to.
   */
  private void handleNonCommentLine(String line, int lineNumber, List<String> errors) {
    // Get the fields.
    String lineTrimmed = StringUtils.trimToEmpty(line);
    // Example: "file|a|" gives three fields with the last empty, so it is reported as a blank
    // destination instead of a wrong count.
    String[] fields = lineTrimmed.split(FIELD_SPLIT_RE, -1); // The negative limit keeps trailing empty fields.
    if (fields.length == FIELD_COUNT) { // Process the fields to create the entry
      List<String> fieldErrors = new ArrayList<>();
      ConfigEntry entry = createEntry(fields, fieldErrors);
      // When createEntry returned null, checkCreatedEntry adds nothing, so the field errors are
      // reported as collected.
      if (checkCreatedEntry(entry, fieldErrors)) {
        getEntries().add(entry);
      }
      else {
        String errorsJoined = StringUtils.join(fieldErrors, FIELD_ERRORS_PER_ERROR_PREFIX);
        errors.add(getLineErrorMsg(lineNumber, line, String.format("Field errors:%s%s", FIELD_ERRORS_PER_ERROR_PREFIX, errorsJoined)));
      }
    }
    else { // The line has the wrong number of fields.
      // A path containing '|' also lands here, because it adds fields.
      errors.add(getLineErrorMsg(lineNumber, line, String.format("Wrong number of fields (%d), should be %d", fields.length, FIELD_COUNT)));
    }
  }

  /**
   * Creates an entry from the string fields of the line.
   * 
   * @param splitFields the trimmed fields of the line: type, source path and destination path.
   * @param splitFieldErrors the list to add an error to for each field that is not successfully processed.
   * @return the corresponding entry, or null if at least one error is in {@code splitFieldErrors}.
   */
  ConfigEntry createEntry(String[] splitFields, List<String> splitFieldErrors) {
    String typeStr = splitFields[0];
    String srcPathStr = splitFields[1];
    String destPathStr = splitFields[2];

    // All three handlers run even if an earlier one fails, so one line reports every bad field at
    // once.
    ConfigEntryType type = handleTypeField(typeStr, splitFieldErrors);
    handleSrcPathField(srcPathStr, splitFieldErrors);
    Path destPath = handleDestPathField(destPathStr, splitFieldErrors);
    return splitFieldErrors.isEmpty() ? new ConfigEntry(type, srcPathStr, destPath) : null;
  }

  /**
   * Checks that a created entry can be installed according to the entry's type ({@link ConfigEntry#type}).
   * 
   * @param createdEntry the created entry to check.
   * @param splitFieldErrors the list of errors so far; any failed check adds an error to it.
   * @return true if the entry can be installed. For a file, the destination path must be an existing directory or its parent must be an existing
   *         directory. False if the entry is null or there are errors.
   */
  private boolean checkCreatedEntry(ConfigEntry createdEntry, List<String> splitFieldErrors) {
    boolean basicsOk = createdEntry != null && splitFieldErrors.isEmpty();
    boolean ret;
    if (basicsOk) {
      if (isFileType(createdEntry)) {
        // Accepts a destination that is a directory (the file goes inside it) or one whose parent
        // is a directory (the destination names the file). Neither form needs to exist as a file
        // yet.
        ret = createdEntry.destPath.toFile().isDirectory() || createdEntry.destPath.getParent().toFile().isDirectory();
        if (!ret) {
          splitFieldErrors.add("configuration entry's destination path \"" + createdEntry.destPath
              + "\" is not an existing directory and its parent directory does not exist, or is not a directory.");
        }
      }
      else { // no checks for this type have been implemented.
        // Any type other than FILE fails until a check is written for it.
        ret = false;
        splitFieldErrors.add(
            String.format("checkCreatedEntry() checks for %s %s are not implemented, but need to be.", createdEntry.type.externalName(), ConfigEntry.TYPE_LABEL));
      }
    }
    else {
      ret = false;
      // Keeps the line rejected with a message even if the two states ever disagree.
      if (createdEntry == null && splitFieldErrors.isEmpty()) {
        splitFieldErrors.add(String.format("Created %s is null but field errors is empty.", ConfigEntry.class.getSimpleName()));
      }
    }
    return ret;
  }

  /**
   * Checks if the {@code entry} is a file type for {@link ConfigEntryType#FILE FILE}.
   * 
   * @param entry The entry to check for a {@link ConfigEntryType#FILE FILE} type. Should not be null.
   * @return true if the entry's type is {@link ConfigEntryType#FILE FILE}.
   */
  boolean isFileType(ConfigEntry entry) {
    return entry.type == ConfigEntryType.FILE;
  }

  /**
   * Handles the type field. The field's content must be the name of a {@link ConfigEntryType} element, ignoring case.
   * 
   * @param typeStr the type string, which should be trimmed before this method is called.
   * @param fieldErrors the list to add an error to if the type is blank or does not convert to an element.
   * @return the type element that corresponds to the type string or null if an error occurred.
   */
  private ConfigEntryType handleTypeField(String typeStr, List<String> fieldErrors) {
    ConfigEntryType ret = null;
    if (!StringUtils.isBlank(typeStr)) {
      try {
        ret = ConfigEntryType.valueOfCaseInsensitive(typeStr);
      }
      catch (Exception ex) {
        String commonMsg = new StringBuilder().append("Error looking up ")//
            .append(ConfigEntryType.class.getSimpleName())//
            .append(" element for ")//
            .append(ConfigEntry.TYPE_LABEL)//
            .append(" (")//
            .append(typeStr)//
            .append(").")//
            .toString();
        ret = null;
        // The message carries the exception's toString, and the log gets the full stack trace.
        fieldErrors.add(commonMsg + " exception: " + ex);
        LOGGER.log(Level.WARNING, commonMsg, ex);
      }
    }
    else {
      ret = null;
      fieldErrors.add(ConfigEntry.TYPE_LABEL + IS_BLANK_MSG_TAIL);
    }
    return ret;
  }

  /**
   * Handles the source path field. It only checks that the path is not blank and does not contain backslashes.
   * 
   * @param pathStr the source path as a string, which should be trimmed before this method is called.
   * @param fieldErrors the list to add an error to if a check fails.
   */
  private void handleSrcPathField(String pathStr, List<String> fieldErrors) {
    if (StringUtils.isBlank(pathStr)) {
      fieldErrors.add(ConfigEntry.SRC_PATH_STR_LABEL + IS_BLANK_MSG_TAIL);
    }
    else {
      // Only the source is checked for backslashes; the destination is not.
      if (pathStr.indexOf('\\') >= 0) {
        fieldErrors.add(String.format("%s contains backslash '\\' characters.", ConfigEntry.SRC_PATH_STR_LABEL));
      }
    }
  }

  /**
   * Handles the destination path field. The placeholders in the field are resolved, and the result must be an absolute path.
   * 
   * @param pathStr the destination path as a string, which should be trimmed before this method is called.
   * @param fieldErrors the list to add an error to if the path is blank, its placeholders cannot be resolved, or it is not absolute.
   * @return the {@link Path} corresponding to the resolved {@code pathStr} or null if an error occurred. This method does not check the file
   *         system.
   */
  private Path handleDestPathField(String pathStr, List<String> fieldErrors) {
    Path ret;
    if (!StringUtils.isBlank(pathStr)) {
      // Resolution happens before the absoluteness check, so "${root}/x" is judged after
      // substitution.
      ImmutablePair<String, Boolean> pathStrResolved = replacePlaceholders(pathStr, ConfigEntry.DEST_PATH_LABEL, fieldErrors);
      if (pathStrResolved.left != null) {
        Path path = Paths.get(pathStrResolved.left);
        if (path.isAbsolute()) {
          ret = path;
        }
        else {
          ret = null;
          fieldErrors.add("Resolved " + ConfigEntry.DEST_PATH_LABEL + " \"" + path + "\" is not an absolute path");
        }
      }
      else {
        ret = null;
        // Without this error, createEntry would see no errors and the ConfigEntry constructor
        // would throw NullPointerException on the null destination, aborting load.
        if (pathStrResolved.right) { // no errors added to list but the placeholder helper returned null
          fieldErrors.add(getPlaceholderHelper().getClass().getSimpleName() + ".replacePlaceholders() returned null for result");
        }
      }
    }
    else {
      ret = null;
      fieldErrors.add(ConfigEntry.DEST_PATH_LABEL + IS_BLANK_MSG_TAIL);
    }
    return ret;
  }

  /**
   * Replaces the placeholders in the value using the helper and resolver.
   * <ul>
   * <li>If the right value is true, the replacement succeeded and the left value is the result, which may be null.</li>
   * <li>If the right value is false, an error occurred, was added to {@code fieldErrors}, and the left value is null.</li>
   * </ul>
   * 
   * @param value The value to replace the placeholders for.
   * @param valueLabel The label describing the value.
   * @param fieldErrors The field errors are added to if an exception is thrown during the placeholder replacement.
   * @return the pair as described above.
   */
  private ImmutablePair<String, Boolean> replacePlaceholders(String value, String valueLabel, List<String> fieldErrors) {
    ImmutablePair<String, Boolean> ret;
    try {
      // The helper throws for an unresolvable placeholder, which ends up here as a field error
      // instead of stopping the load.
      String resolved = getPlaceholderHelper().replacePlaceholders(value, getPlaceholderResolver());
      ret = new ImmutablePair<>(resolved, true);
    }
    catch (Exception ex) {
      String commonMsg = "Error replacing placeholders in " + valueLabel + " (" + value + ").";
      fieldErrors.add(commonMsg + " exception: " + ex);
      LOGGER.log(Level.WARNING, commonMsg, ex);
      ret = new ImmutablePair<>(null, false);
    }
    return ret;
  }

  /**
   * Gets a standard line message.
   * 
   * @param lineNumber 1-based line number.
   * @param line line for the line number.
   * @param afterLineNumberExtra The text after the line number but before the colon ":". It can be an empty string.
   * @return the message.
   */
  private String getLineMsg(int lineNumber, String line, String afterLineNumberExtra) {
    // Example: line 3 gives "Line #3: "<line>"", or "Line #3 is a comment or blank line: "<line>""
    // when extra text is supplied.
    return "Line #" + lineNumber + afterLineNumberExtra + ": \"" + line + "\"";
  }

  /**
   * Get a standard line error message.
   * 
   * @param lineNumber the line number within the content of the file, 1-based.
   * @param line the line.
   * @param errors the error string to include in the message, on an indented new line.
   * @return the line error message.
   */
  private String getLineErrorMsg(int lineNumber, String line, String errors) {
    // The errors follow on a new line indented 8 spaces, below the 4-space entry in the total
    // list.
    return getLineMsg(lineNumber, line, "") + ":" + LINE_ERRORS_PREFIX + errors;
  }

  private boolean isComment(String line) {
    Matcher matcher = COMMENT_PAT.matcher(line);
    return matcher.matches();
  }

}
