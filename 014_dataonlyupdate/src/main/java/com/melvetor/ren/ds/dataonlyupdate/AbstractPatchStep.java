/*
 * Unpacks a patch archive carried inside an update file into <patchParentDir>/lib/patch, with
 * hooks before and after the unpack. A subclass fixes the parent directory and the inner zip name
 * through the constructor. performUpdate extracts that inner zip from the update file, opens it,
 * runs preUpdate, extracts every entry into getPatchDir, and runs postUpdate after the zip is
 * closed. applyACL is available to subclasses: it runs a command and fails on a nonzero exit.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.common.util.misc.TimedCommandExecuter;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

public abstract class AbstractPatchStep extends DataOnlyUpdateAbstractStep {

  private static final Logger logger = Logger.getLogger(AbstractPatchStep.class.getName());

  private final static String VERSION904 = "904";

  protected final String patchParentDir;

  protected final String patchZipName;

  AbstractPatchStep(String patchParentDir, String patchZipName) throws IOException {

    this.patchParentDir = patchParentDir;
    this.patchZipName = patchZipName;
  }

  /**
   * Extracts the requested patch zip file into the lib/patch directory below the patch parent directory.
   *
   * Nothing is done when the product version is 904. preUpdate() is called before extraction and
   * postUpdate() always runs afterwards.
   */
  @Override
  protected void performUpdate(final File updateFile, final Map<String, Object> configProperties, final Map<String, Object> stepResults)
      throws DataOnlyUpdateStepException {

    try {
      String prodVersion = ProductVersionUtils.getProductVersion();
      // On version 904 the method returns without touching the disk and without calling either
      // hook. A null version throws here and is wrapped like any other failure.
      if (!prodVersion.equals(VERSION904)) {
        Files.createDirectories(Paths.get(patchParentDir, "lib", "patch"));
        final File patchZipFile = ZipUtil.extractFile(null, updateFile, patchZipName);
        try (ZipFile zipFile = new ZipFile(patchZipFile);) {
          preUpdate();
          ZipUtilities.extractAllFromZip(zipFile, getPatchDir());
        } finally {
          // Runs after the ZipFile is closed, even if opening it, preUpdate or extraction threw,
          // and an exception from postUpdate replaces any earlier one. A failure earlier, in
          // directory creation or inner-zip extraction, skips both hooks.
          postUpdate();
        }
      }
    } catch (Exception e) {
      throw new DataOnlyUpdateStepException(e);
    }
  }

  protected void preUpdate() throws Exception {
  }

  protected void postUpdate() throws Exception {
  }

  protected void applyACL(String aclCommand) {
    logger.log(Level.INFO, "Applying ACL: {0} ", aclCommand);

    int milliSecondsToWait = 10000; // 10 seconds
    TimedCommandExecuter timedCommandExecuter = new TimedCommandExecuter(aclCommand, milliSecondsToWait);
    int returnCode = timedCommandExecuter.execute();
    // Only exit code 0 counts as success; any other code is logged and thrown as
    // ApplyAclException, so the calling hook stops there.
    boolean successful = 0 == returnCode;

    if (!successful) {
      logger.log(Level.SEVERE, "Failed to apply ACL: {0} ", aclCommand);
      throw new ApplyAclException(aclCommand + "returnCode :" + returnCode);
    }
  }

  protected File getPatchDir() {
    return Paths.get(patchParentDir, "lib", "patch").toFile();
  }
}
