package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;

import java.io.File;
import java.net.URLClassLoader;
import java.util.Map;

/**
 * This step creates a PatchUpdateHelper class which moves the resources*.jar
 * file to the appropriate folder location and updates the lax* and run.xml
 * files with the correct classpath and handles encountered exceptions.
 *
 */
public class PatchUpdateStep extends DataOnlyUpdateAbstractStep {
  static final String STATUS_KEY = "PatchUpdateStep";
  static final String EXCEPTION_KEY = "PatchUpdateException";

  // created and initialized on first use
  private PatchUpdateHelper helper = null;

  /**
   * The helper is created once per step instance, so a second call reuses its status and
   * exceptions.
   */
  @Override
  protected void performUpdate(File updateFile, Map<String, Object> configProperties,
   Map<String, Object> stepResults) throws DataOnlyUpdateStepException {

    // retrieve or create a new helper and update the file system
    getHelper(configProperties).update();

    // log the status and exceptions to the step results
    stepResults.put(STATUS_KEY, helper.getStatus());
    // This is the helper's live exception list, not a copy.
    stepResults.put(EXCEPTION_KEY, helper.getExceptions());
  }

  private PatchUpdateHelper getHelper(Map<String, Object> configProperties) throws DataOnlyUpdateStepException {
    if (helper == null) {
      helper = createHelper();
      // Throws ClassCastException if the value is not a URLClassLoader.
      URLClassLoader loader = (URLClassLoader) configProperties.get("KBU_CLASSLOADER");
      String newVersion = (String) configProperties.get("productVersion");

      if (newVersion == null)
      {
        throw new DataOnlyUpdateStepException("PRODUCT_VERSION should be provided");
      }

      if (loader == null)
      {
        throw new DataOnlyUpdateStepException("KBU_CLASSLOADER should be provided");
      }

      helper.initializeHelper(loader.getURLs(), newVersion);
    }

    return helper;
  }

  /**
   * Setter for unit testing.
   *
   * @param helper
   */
  void setHelper(PatchUpdateHelper helper) {
    this.helper = helper;
  }

  /**
   * A separate method so the helper can be substituted, for example by a subclass.
   */
  PatchUpdateHelper createHelper() {
    return new PatchUpdateHelper();
  }
}
