/*
 * Unpacks a patch archive, carried as a named entry inside a data-only update file, into the
 * lib/patch folder under a parent directory, and wraps every failure in
 * DataOnlyUpdateStepException. Subclasses can hook in before and after extraction and can run an
 * ACL command that must exit with code zero.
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
  protected final String patchParentDir;
  protected final String patchZipName;

  AbstractPatchStep(String patchParentDir, String patchZipName) throws IOException {
    this.patchParentDir = patchParentDir;
    this.patchZipName = patchZipName;
  }

  @Override
  protected void performUpdate(
      File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
      throws DataOnlyUpdateStepException {
    try {
      // Makes sure the target lib/patch folder exists before extraction; getPatchDir builds the
      // same path, so the two must change together.
      Files.createDirectories(Paths.get(patchParentDir, "lib", "patch"));
      File patchZipFile = ZipUtil.extractFile(null, updateFile, patchZipName);
      // Because of the finally block, postUpdate runs whether opening the archive, preUpdate or
      // extraction fails, and it runs after the archive is closed. It does not run if the folder
      // creation or the entry extraction above fails.
      try (ZipFile zipFile = new ZipFile(patchZipFile)) {
        preUpdate();
        ZipUtilities.extractAllFromZip(zipFile, this.getPatchDir());
      } finally {
        postUpdate();
      }
    } catch (Exception ex) {
      throw new DataOnlyUpdateStepException(ex);
    }
  }

  protected void preUpdate() throws Exception {}

  protected void postUpdate() throws Exception {}

  protected void applyACL(final String aclCommand) {
    logger.log(Level.INFO, "Applying ACL: {0} ", aclCommand);
    // The command is given 10,000 ms, and any return code other than 0 counts as failure.
    int milliSecondsToWait = 10_000;
    TimedCommandExecuter timedCommandExecuter =
        new TimedCommandExecuter(aclCommand, milliSecondsToWait);
    int returnCode = timedCommandExecuter.execute();
    boolean successful = (0 == returnCode);

    if (!successful) {
      logger.log(Level.SEVERE, "Failed to apply ACL: {0} ", aclCommand);
      throw new ApplyAclException(aclCommand + "returnCode :" + returnCode);
    }
  }

  protected File getPatchDir() {
    return Paths.get(patchParentDir, "lib", "patch").toFile();
  }
}
