package com.melvetor.ren.ds.dataonlyupdate;

import java.io.IOException;

/**
 * <p>The purpose of this class is to obtain the instance of AES Service install directory and pass it on to
 * the AbstractPatchStep to push the patch zip data to the AES installation.
 *
 */
public class AesPatchStep extends AbstractPatchStep {

  /**
   * AES service install directory below MELVETOR_PROGRAMS
   */
  private final static String AES_SERVICE_DIR = System.getenv("MELVETOR_PROGRAMS") + "/aes";

  /**
   * Constructs a new AesPatchStep given the default AES_SERVICE_DIR and AES patch zip name.
   *
   *
   * @throws IOException
   */
  public AesPatchStep() throws IOException {
    // AES_SERVICE_DIR is fixed at class load. With MELVETOR_PROGRAMS unset it reads "null/aes".
    this(AES_SERVICE_DIR);
  }

  /**
   * Constructs a new AesPatchStep for the given service directory.
   *
   * @param patchParentDir The service parent directory
   * @throws IOException
   */
  AesPatchStep(final String patchParentDir) throws IOException {
    // aes_patch.zip is looked up inside the update file and unpacked into
    // <patchParentDir>/lib/patch.
    super(patchParentDir, "aes_patch.zip");
  }
}
