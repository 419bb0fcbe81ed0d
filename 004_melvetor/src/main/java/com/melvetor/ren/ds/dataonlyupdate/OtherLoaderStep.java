/*
 * Runs the version data step of a data-only update. The version archive is extracted from the
 * update zip, or the zip itself is used when extraction returns null. It is then passed to
 * OtherLoader with the progress reporter.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.vitek.kb.loader.OtherLoader;

import java.io.File;
import java.util.Map;

public class OtherLoaderStep extends DataOnlyUpdateAbstractStep {

    private static CommonLogger logger = new CommonLogger(OtherLoaderStep.class.getName());

    private static final String OtherZipName = "version_update_dou.zip";

    @Override
    protected void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
            throws DataOnlyUpdateStepException {
        try {
            File updateFile = ZipUtil.extractFile(logger, kbuZipFile, OtherZipName);
            if (updateFile == null) {
                updateFile = kbuZipFile;
            }

            OtherLoader otherLoader = new OtherLoader();
            otherLoader.load(updateFile, getProgressReporter());
        } catch (Throwable e) {
            throw new DataOnlyUpdateStepException(e);
        }
    }
}
