package com.melvetor.ren.ds.dataonlyupdate.util;

/**
 * This Exception is intended to be thrown when loading instances of {@link FileInstallConfig}. The message should describe the errors found in
 * the configuration.
 * 
 * @see FileInstallConfig
 */
public class FileInstallConfigException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Sole constructor. The message should report ALL of the errors, as an indented list.
   * <p>
   * The list of errors should include the line number, using the first line of the file as line number 1.
   * </p>
   * 
   * @param message The detailed message.
   */
  public FileInstallConfigException(String message) {
    // Unchecked, so load declares only IOException. load builds the message from every bad line,
    // each on its own indented line.
    super(message);
  }

}
