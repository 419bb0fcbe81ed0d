package com.melvetor.ren.ds.dataonlyupdate.util;

/**
 * This Exception is intended to be thrown when processing actions against instances of {@link FileInstallBackupRollback}, such as
 * {@link FileInstallBackupRollback#trackAddOrUpdate(java.nio.file.Path) tracking actions},
 * {@link FileInstallBackupRollback#rollback() rollback} or {@link FileInstallBackupRollback#successCleanup() success cleanup}. The message
 * should describe the error.
 * 
 * @see FileInstallBackupRollback
 */
public class FileInstallBackupRollbackException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor with a message and a cause.
   * 
   * @param message The detailed human readable message describing what has occurred.
   * @param cause An exception that contributed to the failure.
   */
  public FileInstallBackupRollbackException(String message, Throwable cause) {
    // The cause is kept so that, after a rollback or cleanup, the first failure and its suppressed
    // failures stay reachable through getCause().
    super(message, cause);
  }

  /**
   * Constructor for just the message.
   * 
   * @param message See {@link #FileInstallBackupRollbackException(String, Throwable)}.
   */
  public FileInstallBackupRollbackException(String message) {
    super(message);
  }

}
