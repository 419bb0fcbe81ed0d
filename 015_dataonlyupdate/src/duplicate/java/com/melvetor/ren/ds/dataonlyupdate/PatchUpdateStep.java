/*
 * Runs PatchUpdateHelper as an update step. On first use it builds the helper from the config's
 * KBU_CLASSLOADER URLs and productVersion. It then calls update and publishes the helper's status
 * and exception list in stepResults under two keys.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;

import java.io.File;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Extracts the updated resources.jar from the URLClassLoader. Logic is define in the PatchUpdateHelper.
 * 
 * @see PatchUpdateHelper
 */
public class PatchUpdateStep extends DataOnlyUpdateAbstractStep {

    static final String STATUS_KEY = "PatchUpdateStep";

    /**
     * The stored list is the helper's own list, not a copy.
     */
    static final String EXCEPTION_KEY = "PatchUpdateException";

    /**
     * Kept across calls. A later call calls update again, which does nothing once the status has
     * left READY_FOR_UPDATE.
     */
    private PatchUpdateHelper helper = null;

    private static final Logger logger = Logger.getLogger(PatchUpdateStep.class.getName());

    // ////////////////////////////////////////////////////////////////////////
    //
    // Main algorithm
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    protected void performUpdate(File updateFile, Map<String, Object> configProperties,
        Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
        // Must run first, because it is what sets the helper field read on the following lines.
        getHelper(configProperties).update();

        stepResults.put(STATUS_KEY, helper.getStatus());
        stepResults.put(EXCEPTION_KEY, helper.getExceptions());
    }

    /**
     * productVersion is checked before KBU_CLASSLOADER. Values of the wrong type fail the casts
     * with ClassCastException.
     */
    private PatchUpdateHelper getHelper(Map<String, Object> configProperties) throws DataOnlyUpdateStepException {
        if (helper == null) {
            helper = createHelper();
            URLClassLoader loader = (URLClassLoader)configProperties.get("KBU_CLASSLOADER");
            String newVersion = (String)configProperties.get("productVersion");

            if (newVersion == null) {
                throw new DataOnlyUpdateStepException("PRODUCT_VERSION should be provided");
            }
            if (loader == null) {
                throw new DataOnlyUpdateStepException("KBU_CLASSLOADER should be provided");
            }

            helper.initializeHelper(loader.getURLs(), newVersion);
        }

        return helper;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Extensibility
    //
    // ////////////////////////////////////////////////////////////////////////

    void setHelper(PatchUpdateHelper helper) {
        // An injected helper makes getHelper skip both creation and initializeHelper.
        this.helper = helper;
    }

    /**
     * Building the helper reads REN.base and MELVETOR_PROGRAMS and creates missing DOUResources
     * folders.
     */
    PatchUpdateHelper createHelper() {
        return new PatchUpdateHelper();
    }
}
