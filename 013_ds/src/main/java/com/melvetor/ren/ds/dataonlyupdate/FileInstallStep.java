/*
 * Installs files carried inside a zip update file onto the local file system. performUpdate opens
 * the zip, clears and reloads the shared FileInstallConfig from a configuration entry in that zip,
 * and then handles each entry in turn. For each FILE entry it resolves a destination path,
 * registers that path with the FileInstallBackupRollback tracker, and extracts the zip entry onto
 * it. On success the tracker's cleanup runs; on any exception the tracker rolls back and the error
 * is rethrown as a DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.ds.dataonlyupdate.util.FileInstallBackupRollback;
import com.melvetor.ren.ds.dataonlyupdate.util.FileInstallConfig;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Data-only update step that performs file installation operations.
 * 
 * @see DataOnlyUpdateAbstractStep
 */
public class FileInstallStep extends DataOnlyUpdateAbstractStep {

  /**
   * Name of the configuration entry inside the update zip, returned by getConfigFileZipPath, which
   * a subclass may override.
   */
  static final String CONFIG_FILE_ZIPPATH_DEFAULT = "file_install.config";

  static final Charset CONFIG_FILE_CHARSET = StandardCharsets.UTF_8;

  private static final Logger LOGGER = Logger.getLogger(FileInstallStep.class.getName());

  private static final Level DEBUG_LOG_LEVEL = Level.FINE;

  private static final Level EXTRACT_FROM_ZIP_LOG_LEVEL = Level.INFO;

  private final FileInstallBackupRollback backupRollback;

  private final FileInstallConfig config;

  public FileInstallStep() {
    this.backupRollback = new FileInstallBackupRollback();
    this.config = new FileInstallConfig();
  }

  @Override
  protected void performUpdate(final File updateFile, final Map<String, Object> configProperties, final Map<String, Object> stepResults)
    throws DataOnlyUpdateStepException {
    // Try-with-resources closes the zip file even when handlePerformUpdateException throws out of
    // the catch block.
    try (
        ZipFile zipFile = newZipFile(updateFile))
    {
      loadConfig(zipFile, this.getConfigFileZipPath());
      processConfig(zipFile);
      // Cleanup runs only after every config entry has been installed; a failure on any entry
      // skips this and goes to rollback instead.
      this.getBackupRollback().successCleanup();
    } catch (final Exception ex) {
      handlePerformUpdateException(ex, updateFile);
    }
  }

  /**
   * @return the backupRollback
   */
  protected FileInstallBackupRollback getBackupRollback() {
    return backupRollback;
  }

  protected String getConfigFileZipPath() {
    return CONFIG_FILE_ZIPPATH_DEFAULT;
  }

  /**
   * @return the config
   */
  protected FileInstallConfig getConfig() {
    return config;
  }

  private void loadConfig(final ZipFile zipFile, final String configFileZipPath) throws IOException {
    if (LOGGER.isLoggable(DEBUG_LOG_LEVEL)) {
      LOGGER.log(DEBUG_LOG_LEVEL, String.format("Clearing current %s entries, then loading from configuration file %s within %s.",
          this.getConfig().getClass().getSimpleName(), this.quote(configFileZipPath), this.quote(zipFile.getName())));
    }
    // The config object is an instance field reused across runs, so clearing it keeps entries from
    // an earlier run on the same instance from being processed again.
    this.getConfig().getEntries().clear();
    final ZipEntry entry = zipFile.getEntry(configFileZipPath);
    if (entry == null) {
      // throwZipEntryNotFound always throws, so entry is non-null past this point.
      this.throwZipEntryNotFound("Configuration file", configFileZipPath, zipFile);
    }
    // The nested resources close in reverse order, reader first and then the entry stream.
    try (final InputStream is = zipFile.getInputStream(entry)) {
      try (final Reader reader = new InputStreamReader(is, CONFIG_FILE_CHARSET)) {
        this.getConfig().load(reader);
      }
    }
  }

  private void processConfig(final ZipFile zipFile) throws FileBSException, IOException, MediaAgentException, PropertyNotFoundException {
    final List<FileInstallConfig.ConfigEntry> entries = this.getConfig().getEntries();
    // Entries are installed in config order, and the first failure stops the loop, leaving later
    // entries untouched.
    for (final FileInstallConfig.ConfigEntry entry : entries) {
      this.processConfigEntry(zipFile, entry);
    }
  }

  private void processConfigEntry(final ZipFile zipFile, final FileInstallConfig.ConfigEntry entry) throws FileBSException, IOException, MediaAgentException, PropertyNotFoundException {
    if (entry.type == FileInstallConfig.ConfigEntryType.FILE) {
      this.processConfigEntryTypeFile(zipFile, entry);
    }
    else {
      // Any type other than FILE aborts the whole update, which rolls back files already installed
      // by earlier entries.
      throw new UnsupportedOperationException(entry.type + " is not supported.");
    }
  }

  private void processConfigEntryTypeFile(final ZipFile zipFile, final FileInstallConfig.ConfigEntry entry) throws FileBSException, IOException, MediaAgentException, PropertyNotFoundException {
    final Path destPathToUse = this.getConfigEntryTypeFileDestPath(entry);
    final ZipEntry zipEntry = zipFile.getEntry(entry.srcPathStr);
    if (zipEntry != null) {
      // The destination is tracked before extraction so that rollback can undo a failed or partial
      // write to it.
      this.getBackupRollback().trackAddOrUpdate(destPathToUse);
      this.extractFileFromZip(zipFile, zipEntry, destPathToUse.toFile());
    }
    else {
      // For a missing source the message reads, for example, FILE entry "a/b.txt" does not exist
      // in update file "u.zip".
      this.throwFileInstallZipEntryNotFound(entry, zipFile);
    }
  }

  /**
   * Handles an exception caught while performing updates from the specified update file.
   * <p>
   * Attempts to perform any rollback, then throws an appropriate exception.
   * 
   * @param exception the exception
   * @param updateFile the update file
   * @throws DataOnlyUpdateStepException always thrown
   */
  private void handlePerformUpdateException(final Exception exception, final File updateFile) throws DataOnlyUpdateStepException {
    // Holds a rollback failure so that it is attached to the original error rather than replacing
    // it.
    Exception rollbackException = null;
    // Attempt rollback.
    try {
      this.getBackupRollback().rollback();
    } catch (final Exception ex) {
      rollbackException = ex;
    }
    // Construct exception to throw, with rollback exception as supplemental, if applicable.
    final DataOnlyUpdateStepException exceptionToThrow = new DataOnlyUpdateStepException("Error while performing file install operation(s) from update file "
        + this.quote(updateFile.getAbsolutePath()) + ".", exception);
    if (rollbackException != null) {
      // Add rollback exception as suppressed.
      exceptionToThrow.addSuppressed(rollbackException);
    }
    throw exceptionToThrow;
  }

  private void extractFileFromZip(final ZipFile zipFile, final ZipEntry zipEntry, final File target) throws FileBSException, IOException, MediaAgentException, PropertyNotFoundException {
    if (LOGGER.isLoggable(EXTRACT_FROM_ZIP_LOG_LEVEL)) {
      final String zipEntryNameQuoted = this.quote(zipEntry.getName());
      final String targetAbsPathQuoted = this.quote(target.getAbsolutePath());
      // Existence is checked before extraction, so the log says "update" when the target is
      // overwritten and "add" when it is created.
      final String targetAddOrUpdate = target.exists() ? "update" : "add";
      LOGGER.log(EXTRACT_FROM_ZIP_LOG_LEVEL, String.format("Extracting entry %s from update file to %s %s.", zipEntryNameQuoted, targetAddOrUpdate, targetAbsPathQuoted));
    }
    this.extractFileFromZipImpl(zipFile, zipEntry, target);
  }

  /**
   * Package-private and separate from the logging wrapper, so extraction alone can be overridden
   * without changing the log output.
   */
  void extractFileFromZipImpl(final ZipFile zipFile, final ZipEntry zipEntry, final File target) throws FileBSException, IOException, MediaAgentException, PropertyNotFoundException {
    ZipUtilities.extractFileFromZip(zipFile, zipEntry, target);
  }

  /**
   * Obtains the destination path to use for the specified config entry's FILE install.
   * <p>
   * Simply returns the FILE ConfigEntry's <code>destPath</code>, unless the path refers to an existent directory, in which case
   * it creates a new Path to that directory with the source file's name appended.
   * 
   * @param entry config entry for type FILE
   * @return the destination Path
   */
  private Path getConfigEntryTypeFileDestPath(final FileInstallConfig.ConfigEntry entry) {
    final Path ret;
    // With destPath "/opt/app/conf" as an existing directory and srcPathStr
    // "files/app.properties", the result is "/opt/app/conf/app.properties". A destPath that does
    // not exist yet is used as the file path as given.
    if (entry.destPath.toFile().isDirectory()) {
      final Path srcPath = Paths.get(entry.srcPathStr);
      ret = Paths.get(entry.destPath.toString(), srcPath.getFileName().toString());
    }
    else {
      ret = entry.destPath;
    }
    return ret;
  }

  /**
   * Package-private factory, so the zip source can be replaced by overriding this method.
   */
  ZipFile newZipFile(final File file) throws IOException {
    return new ZipFile(file);
  }

  private String quote(final String str) {
    // A null argument yields the bare text null without quotes, so log and error messages still
    // show that a name was absent.
    return str != null ? "\"" + str + "\"" : "null";
  }

  private void throwFileInstallZipEntryNotFound(final FileInstallConfig.ConfigEntry entry, final ZipFile zipFile) throws FileNotFoundException {
    this.throwZipEntryNotFound(entry.type.toString(), entry.srcPathStr, zipFile);
  }

  /**
   * Declared void but always throws, which is why callers continue as if the entry was found.
   */
  private void throwZipEntryNotFound(final String zipEntryLabel, final String zipEntryName, final ZipFile zipFile) throws FileNotFoundException {
    throw new FileNotFoundException(zipEntryLabel + " entry " + this.quote(zipEntryName) + " does not exist in update file "
        + this.quote(zipFile.getName()) + ".");
  }

}
