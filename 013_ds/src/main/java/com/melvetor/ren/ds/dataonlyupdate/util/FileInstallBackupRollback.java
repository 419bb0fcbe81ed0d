package com.melvetor.ren.ds.dataonlyupdate.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Supports data-only updates for file install/update. This class supports the following operations:
 * <ol>
 * <li>Track adds and/or updates of files before they are installed. Files to be overwritten are backed up.
 * <li>Rollback: added files are deleted and overwritten files are restored from their backups.
 * <li>Cleanup of the backup files when successful.
 * </ol>
 * All tracked entries are processed in the <b>reverse</b> order they were tracked in.
 * <p>
 * All remarks from {@link #trackAddOrUpdate(Path)} and {@link #trackDelete(Path)} must be considered.
 * <p>
 * <em>NOTE: Tracking of directories and of delete operations is currently <b>not</b> supported and results in an Exception.</em>
 * <p>
 * Each add or update call results in the following:
 * 
 * <pre>
 * * A backup of any target that exists. The backup is located in the target directory with the backup suffix (e.g. &lt;original name&gt;.dou-backup).
 * * An entry to support the rollback and success cleanup operations.
 * </pre>
 */
public class FileInstallBackupRollback {


  /**
   * This is the API of this class's file system operations that are executed for each tracked entry.
   */
  interface FileSysOperation {
    /**
     * Executes the implemented sequence of file system operations.
     * @param actionEntry the action entry to operate on
     * @throws IOException
     */
    void execute(ActionEntry actionEntry) throws IOException;
  }

  /**
   * This implementation of {@link FileSysOperation} is intended to be used with the {@link FileInstallBackupRollback#rollback() rollback}
   * operation.
   */
  class RollbackFileSysOperation implements FileSysOperation {
    /**
     * If the {@link ActionEntry#action action} {@link Action#hasBackup has a backup}, this implementation will:
     * <ul>
     * <li>Restore the original target by copying the backup to the target</li>
     * <li>Delete the backup</li>
     * </ul>
     * If the {@link ActionEntry#action action} does not {@link Action#hasBackup have a backup} (an {@link Action#ADD}), then it will
     * <em>delete</em> the target file if it exists.
     */
    @Override
    public void execute(ActionEntry actionEntry) throws IOException {
      // An UPDATE restores by copying instead of moving, so the backup is removed only after the
      // copy succeeds. If the copy throws, the delete is skipped and the backup stays on disk.
      if (actionEntry.action.hasBackup) {
        // REPLACE_EXISTING is needed because the target normally still exists here (the installed
        // file). Without it, Files.copy throws FileAlreadyExistsException. The space check
        // subtracts the size of the file being replaced.
        copy(actionEntry.backup, actionEntry.target, "to restore original target file during rollback", StandardCopyOption.REPLACE_EXISTING);
        deleteIfExists(actionEntry.backup, "backup file during rollback");
      }
      else {
        // An ADD had no file before tracking, so deleting the target restores the prior state. A
        // target that was never installed is skipped quietly.
        deleteIfExists(actionEntry.target, "added file during rollback");
      }
    }

  }

  /**
   * This implementation of {@link FileSysOperation} is intended to be used with the {@link FileInstallBackupRollback#successCleanup()
   * successCleanup} operation.
   */
  class SuccessCleanupFileSysOperation implements FileSysOperation {
    /**
     * If the {@link ActionEntry#action action} {@link Action#hasBackup has a backup}, then delete the backup; otherwise, nothing is performed.
     */
    @Override
    public void execute(ActionEntry actionEntry) throws IOException {
      if (actionEntry.action.hasBackup) {
        // ADD entries have no backup, and the installed files themselves are kept.
        deleteIfExists(actionEntry.backup, "backup file during success cleanup");
      }
    }

  }

  /**
   * These are the possible tracked actions:
   * <ul>
   * <li>{@link #ADD Add}</li>
   * <li>{@link #UPDATE Update}</li>
   * </ul>
   * Each of which have a {@link #hasBackup backup indicator}.
   */
  public enum Action {
    /** There is an add operation on the tracked entity. */
    ADD(false),
    /** There is an update operation on the tracked entity. */
    UPDATE(true);

    /**
     * Only UPDATE has a backup. The operations branch on this flag and never on the constant
     * itself.
     */
    public final boolean hasBackup;

    private Action(boolean hasBackup) {
      this.hasBackup = hasBackup;
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + "." + name() + "(hasBackup=" + hasBackup + ")";
    }
  }

  /**
   * This encapsulates the tracked event.
   */
  public static class ActionEntry {
    /** The action that is being performed against the target. */
    public final Action action;
    /** The target of the action (e.g. the file being updated, which may not exist). */
    public final Path target;
    /** The backup path, which may <u>not</u> exist; null if the action has no backup. */
    public final Path backup;

    /**
     * Sole constructor.
     * 
     * @param action The action being performed against the target. Cannot be null.
     * @param target The target of the action (e.g. the file being updated). Cannot be null.
     * @param backup The backup path for the target for an {@link Action#UPDATE}. Cannot be null if the {@code action}
     *          {@link Action#hasBackup has a backup}; ignored otherwise.
     */
    public ActionEntry(Action action, Path target, Path backup) {
      this.action = Objects.requireNonNull(action, "action cannot be null.");
      this.target = Objects.requireNonNull(target, "target cannot be null.");
      // The backup argument is dropped for ADD, so rollback and cleanup never see a backup path
      // for it.
      this.backup = action.hasBackup ? Objects.requireNonNull(backup, "backup cannot be null for " + this.action + ".") : null;
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + " [action=" + action + ", target=" + target + ", backup=" + backup + "]";
    }

  }

  private static final Logger LOGGER = Logger.getLogger(FileInstallBackupRollback.class.getName());

  private static final Level COPY_LOG_LEVEL = Level.INFO;
  private static final Level DELETE_LOG_LEVEL = Level.INFO;
  private static final Level EXECUTE_ALL_TRACKED_ENTRIES_LOG_LEVEL = Level.INFO;

  private static final String BACKUP_SUFFIX_DEFAULT = ".dou-backup";

  private static final String TRACK_ADD_OR_UPDATE_REASON = "during track add/update";

  private final FileSysOperation rollbackFileSysOperation;
  private final FileSysOperation successCleanupFileSysOperation;
  /**
   * Keyed by target, so each target is tracked at most once. Insertion order is kept so entries
   * can be walked backwards. Path.equals does not consult the file system, so two spellings of one
   * file are separate keys.
   */
  private final LinkedHashMap<Path, ActionEntry> trackedEntries;

  /**
   * Default constructor, which starts without any tracked entries.
   */
  public FileInstallBackupRollback() {
    rollbackFileSysOperation = new RollbackFileSysOperation();
    successCleanupFileSysOperation = new SuccessCleanupFileSysOperation();
    trackedEntries = new LinkedHashMap<>();
  }

  /**
   * Gets the backup path suffix that will be {@link #getBackupPath(Path) appended} to {@link Path#toString() each} target path. This is protected
   * to assist testing. Subclasses may override this.
   * 
   * <p>
   * The suffix may be an extension or not.
   * </p>
   * 
   * <p>
   * This implementation returns {@link #BACKUP_SUFFIX_DEFAULT}.
   * </p>
   * 
   * @return the backup path suffix.
   */
  protected String getBackupPathSuffix() {
    return BACKUP_SUFFIX_DEFAULT;
  }

  /**
   * Gets the backup path for the specified source.
   * 
   * @param source the source path. This method does not check for null.
   * @return an appropriate argument for the {@code backup} parameter of {@link ActionEntry#ActionEntry(Action, Path, Path)}.
   */
  protected Path getBackupPath(Path source) {
    // Plain string concatenation, e.g. /data/a.txt becomes /data/a.txt.dou-backup. The backup
    // lands in the same directory, and so on the same partition, as the target.
    return Paths.get(source.toString() + getBackupPathSuffix());
  }

  /**
   * Clears the tracked entries.
   */
  public void clear() {
    trackedEntries.clear();
  }

  /**
   * Gets the tracking size - total number of tracked entries.
   * 
   * @return the current tracking size.
   */
  public int size() {
    return trackedEntries.size();
  }

  /**
   * Tracks add and/or update operations for the target. This checks if the target exists, and if it does not, it uses {@link Action#ADD}.
   * However, if it exists as a normal file, it tracks an {@link Action#UPDATE update} operation and makes a
   * {@link #copy(Path, Path, String, CopyOption...) backup copy} of the file.
   * <p>
   * The backup created by this method as noted in the {@link FileInstallBackupRollback class's Javadoc} is located in the {@code target}'s
   * directory with the {@link #getBackupPathSuffix() backup suffix}.
   * </p>
   * <p>
   * Any existing &lt;<em>original name</em>&gt;.dou-backup file (e.g. from a previous installation) is deleted first.
   * </p>
   * 
   * @param target the target path to the add and or update operation. Cannot be null.
   * @throws UnsupportedOperationException when the target exists but is not a normal file.
   * @throws FileInstallBackupRollbackException when the target is already tracked, or the old backup cannot be deleted, or the backup cannot be
   *           created.
   */
  public void trackAddOrUpdate(Path target) {
    // Must come first. A second call would delete the existing backup, which holds the original
    // content, and then back up whatever file is currently there.
    if (trackedEntries.containsKey(target)) {
      throw new FileInstallBackupRollbackException("Target \"" + target + "\" is already being tracked.");
    }

    File targetAsFile = target.toFile();
    ActionEntry actionEntry;
    // isFile is false both for a missing path and for a directory, so exists() is needed to tell
    // them apart.
    if (targetAsFile.isFile()) { // file exists
      Path backup = getBackupPath(target);
      actionEntry = new ActionEntry(Action.UPDATE, target, backup);
    }
    else if (targetAsFile.exists()) { // exists but is not a normal file (e.g. a directory): not supported
      throw new UnsupportedOperationException("Only normal files are currently supported. target: \"" + target + "\"");
    }
    else { // does not exist: add it.
      actionEntry = new ActionEntry(Action.ADD, target, null);
    }

    // Must precede backup(). That copy uses no REPLACE_EXISTING, so a leftover backup would make
    // it fail. This also removes a stale backup of the same name for an ADD.
    deleteOldBackup(actionEntry, TRACK_ADD_OR_UPDATE_REASON); // Always remove any existing backup file.
    // If this throws, nothing is tracked for the target, and the stale backup is already gone.
    backup(actionEntry, TRACK_ADD_OR_UPDATE_REASON); // Backup the target if it exists.
    // Tracked only after the backup exists, so rollback never restores from a backup that was not
    // created.
    trackedEntries.put(target, actionEntry);
  }

  /**
   * Tracking delete operations is not supported; this always throws.
   * 
   * @param target
   * @throws UnsupportedOperationException always.
   */
  public void trackDelete(Path target) {
    throw new UnsupportedOperationException("Tracking delete operations is currently not supported. target: \"" + target + "\"");
  }

  /**
   * Cleans up all of the tracked entries in <u>reverse</u> order on success. Afterwards, all of the entries are removed.
   * 
   * <p>
   * This implementation of this method simply removes any backup files.
   * </p>
   * 
   * <p>
   * <u>Note</u>: An Exception is thrown after the attempt to process all of the entries in order to report ALL of the errors including
   * suppressed exceptions.
   * </p>
   * 
   * @throws FileInstallBackupRollbackException for any error processing the entries. However, all of the entries are always processed.
   */
  public void successCleanup() {
    executeAllTrackedEntriesReverseOrder("success cleanup", getSuccessCleanupFileSysOperation());
  }

  /**
   * Executes the rollback operation for all of the tracked entries in <u>reverse</u> order. Afterwards, all of the entries are removed.
   * 
   * <p>
   * <u>Note</u>: An Exception is thrown after the attempt to process all of the entries in order to report ALL of the errors including
   * suppressed exceptions.
   * </p>
   * 
   * @throws FileInstallBackupRollbackException for any error processing the entries. However, all of the entries are always processed.
   */
  public void rollback() {
    executeAllTrackedEntriesReverseOrder("rollback", getRollbackFileSysOperation());
  }

  private void executeAllTrackedEntriesReverseOrder(String opLabel, FileSysOperation op) {
    // An empty tracker only logs and returns.
    int curSize = size();
    if (LOGGER.isLoggable(EXECUTE_ALL_TRACKED_ENTRIES_LOG_LEVEL)) {
      LOGGER.log(EXECUTE_ALL_TRACKED_ENTRIES_LOG_LEVEL, String.format("Executing %s for all tracked entries (size=%d).", opLabel, curSize));
    }
    if (curSize < 1) { // Nothing to do
      return;
    }

    Exception exceptionDuringOp = null;
    // A snapshot list allows backward iteration by index. For entries tracked a, b, c, the order
    // of processing is c, b, a.
    List<ActionEntry> actionEntriesAsList = new ArrayList<>(trackedEntries.values());
    for (int i = actionEntriesAsList.size() - 1; i >= 0; --i) {
      ActionEntry actionEntry = actionEntriesAsList.get(i);
      try {
        // A failure does not stop the loop; every remaining entry is still attempted.
        op.execute(actionEntry);
      }
      catch (Exception ex) { // will continue to try to process the rest of the entries.
        if (exceptionDuringOp == null) {
          exceptionDuringOp = ex;
        }
        else {
          exceptionDuringOp.addSuppressed(ex);
        }
      }
    }
    // Cleared even after failures, so failed entries are dropped and a second call does nothing.
    clear();
    if (exceptionDuringOp != null) {
      // The first failure becomes the cause, and each later one is attached to it as suppressed.
      throw new FileInstallBackupRollbackException("Error(s) during " + opLabel + ".", exceptionDuringOp);
    }
  }

  /**
   * Backup the action entry's target for an {@link Action#UPDATE update}. If the {@link ActionEntry#action action} does not
   * {@link Action#hasBackup have a backup}, then do nothing. The backup is simply a {@link #copy(Path, Path, String, CopyOption...) copy} of the
   * target to the action entry's {@link ActionEntry#backup backup}.
   * 
   * @param actionEntry the action entry to backup.
   * @param reason Why the backup is occurring. This is added to the error message, and is substituted into "to backup target file &lt;reason&gt;".
   * @throws FileInstallBackupRollbackException wrapping the exception if the {@link #copy(Path, Path, String, CopyOption...)} results in
   *           an error, such as not enough space on the target's partition.
   */
  private void backup(ActionEntry actionEntry, String reason) {
    if (actionEntry.action.hasBackup) {
      try {
        // No copy options are passed, so an existing backup file would make this fail. That is why
        // deleteOldBackup runs first.
        copy(actionEntry.target, actionEntry.backup, "to backup target file " + reason);
      }
      catch (Exception ex) {
        throw new FileInstallBackupRollbackException(
            "Error creating backup \"" + actionEntry.backup + "\" of \"" + actionEntry.target + "\" " + reason + ".", ex);
      }
    }
  }

  /**
   * Deletes the {@link #getBackupPath(Path) backup path} of the action entry's target if it exists.
   * 
   * @param reason Why the deletion of the old backup is occurring. This is added to the error message, and is substituted into "old backup file
   *          &lt;reason&gt;" for the log.
   */
  private void deleteOldBackup(ActionEntry actionEntry, String reason) {
    // Recomputed from the target because entry.backup is null for an ADD.
    Path backup = getBackupPath(actionEntry.target);
    try {
      deleteIfExists(backup, "old backup file " + reason);
    }
    catch (Exception ex) {
      throw new FileInstallBackupRollbackException("Error deleting old backup \"" + backup + "\" " + reason + ".", ex);
    }
  }

  /**
   * Copies the {@code source} to the {@code target} after checking that there is enough available space on the partition of the target.
   * <p>
   * <u>Note</u>: The copy may still fail even if the size check passed, for example due to concurrent changes of the partition usage.
   * </p>
   * 
   * @param source the source path. Cannot be null.
   * @param target the target path. The parent directory must exist. Cannot be null.
   * @param reason Why the copy is occurring. This is added to the log message.
   * @param options the options supplied to {@link #copyImpl(Path, Path, CopyOption...)}.
   * @return the target path.
   * @throws IOException if there was an error checking for available space, if there was not enough available space, or if the copy failed.
   */
  private Path copy(Path source, Path target, String reason, CopyOption... options) throws IOException {
    // Runs before the log line, so a space failure throws IOException without any copy being
    // logged.
    checkAvailableSpaceForCopy(source, target, reason);

    if (LOGGER.isLoggable(COPY_LOG_LEVEL)) {
      LOGGER.log(COPY_LOG_LEVEL, String.format("Copying \"%s\" to \"%s\" %s. Using options %s.", source, target, reason, Arrays.asList(options)));
    }
    return copyImpl(source, target, options);
  }

  /**
   * Performs the actual copy using {@link Files#copy(Path, Path, CopyOption...)}. This may be overridden for testing purposes.
   * 
   * @param source the source path. Should not be null.
   * @param target the target path. Should not be null.
   * @param options the copy options.
   * @return the target path.
   * @throws IOException
   */
  Path copyImpl(Path source, Path target, CopyOption... options) throws IOException {
    return Files.copy(source, target, options);
  }

  /**
   * Checks that there is enough space for the {@code source} copy to the {@code target} on the {@link #getUsableSpace(Path) partition of the
   * target}. The size of an existing regular target file is taken into account, as it will be replaced.
   * 
   * @param source The source.
   * @param target The target.
   * @param reason The reason for the copy.
   * @throws IOException if there is not enough space or if there is an error determining the file sizes.
   */
  private void checkAvailableSpaceForCopy(Path source, Path target, String reason) throws IOException {
    // A missing source counts as 0, so the check passes and Files.copy then reports the missing
    // source itself.
    long sourceSize = Files.exists(source) ? Files.size(source) : 0;
    long targetSize = Files.isRegularFile(target) ? Files.size(target) : 0;
    // Example: a 10 MB source replacing a 4 MB target needs 6 MB usable. A negative change, where
    // the target is larger, always passes.
    long sizeChange = sourceSize - targetSize;
    // The target may not exist yet; getUsableSpace then climbs to an existing ancestor.
    long usableSpace = getUsableSpace(target);
    if (sizeChange > usableSpace) {
      throw new IOException(
          String.format("Not enough space (%d) on partition of target \"%s\" to copy source \"%s\" (size %d).", usableSpace, target, source, sourceSize));
    }
  }

  /**
   * This is assumed to not be performed for directories.
   * 
   * @param path
   * @param reason
   * @return whether or not the delete occurred.
   * @throws IOException
   */
  private boolean deleteIfExists(Path path, String reason) throws IOException {
    // The existence check means only real deletions are logged. Files.deleteIfExists still returns
    // false if the file vanishes in between.
    if (path.toFile().exists()) {
      if (LOGGER.isLoggable(DELETE_LOG_LEVEL)) {
        LOGGER.log(DELETE_LOG_LEVEL, String.format("Deleting \"%s\" %s.", path, reason));
      }
      return deleteIfExistsImpl(path);
    }
    else {
      return false;
    }
  }

  /**
   * Package-private so tests can override the file system call.
   */
  boolean deleteIfExistsImpl(Path path) throws IOException {
    return Files.deleteIfExists(path);
  }

  /**
   * Package-private accessors so tests can substitute the operations.
   */
  FileSysOperation getRollbackFileSysOperation() {
    return rollbackFileSysOperation;
  }

  FileSysOperation getSuccessCleanupFileSysOperation() {
    return successCleanupFileSysOperation;
  }

  /**
   * Gets the usable space in a partition for a {@code path} on the partition. The {@code path} is normalized, and if it <em>does not exist</em>,
   * its parents are checked until one {@link File#exists() exists}. If the reported usable space is negative, {@link Long#MAX_VALUE} is
   * assumed.
   * 
   * @param path the path to get the partition's usable space for.
   * @return the usable space as described above.
   * @throws IllegalStateException if neither the path nor any of its parents exist.
   */
  long getUsableSpace(Path path) {
    // -1 is a sentinel. Any existing path yields a value of at least 0, so a negative result means
    // nothing was found.
    long ret = -1;
    // Normalizing removes "." and ".." first, so getParent climbs real ancestors. E.g.
    // /opt/app/../data/x becomes /opt/data/x, then /opt/data, then /opt.
    Path next = path.toAbsolutePath().normalize();

    do {
      File nextAsFile = next.toFile();
      if (nextAsFile.exists()) {
        long reportedValue = getUsableSpaceImpl(nextAsFile);
        // A negative report is treated as unlimited, so the space check never fails for it.
        ret = reportedValue >= 0 ? reportedValue : Long.MAX_VALUE;
        break;
      }
      // The file doesn't exist; therefore, we cannot get the usable disk space from it. Check its parent instead.
      next = next.getParent();
    } while (next != null);

    // Reached only when no element of the path, down to its root or first name, exists.
    if (ret < 0) { // No existing path found.
      throw new IllegalStateException("Cannot determine usable space of partition/mount-point \"" + path + "\" resides on.");
    }

    return ret;
  }

  /**
   * Gets the usable space of the file system's partition of the file.
   * 
   * <p>
   * This implementation simply returns the usable disk space using {@link File#getUsableSpace()}. It is a separate method to support testing.
   * </p>
   * 
   * @param file the file for the path.
   * @return the usable space.
   */
  long getUsableSpaceImpl(File file) {
    return file.getUsableSpace();
  }
}
