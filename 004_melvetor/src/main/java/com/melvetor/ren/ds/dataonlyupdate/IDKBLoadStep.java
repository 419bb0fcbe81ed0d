/*
 * Runs the identification KB step of a data-only update. The ID archive is extracted from the
 * update zip, or the zip itself is used when extraction returns null. It is then loaded with
 * ExtendedIDKBLoaderDOU.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

public class IDKBLoadStep extends DataOnlyUpdateAbstractStep {

    private static Logger logger = new CommonLogger(IDKBLoadStep.class.getName());

    private static final String IDKbZipName = "idkb_update_dou.zip";

    @Override
    protected void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
            throws DataOnlyUpdateStepException {
        try {
            logger.info("trying to perform IDKBLoad step for " + kbuZipFile);

            File updateFile = ZipUtil.extractFile(logger, kbuZipFile, IDKbZipName);
            if (updateFile == null) {
                updateFile = kbuZipFile;
            }

            // A new loader is made for each run. Its load clears the saved foreign key list, and
            // on failure it drops its temp table before rethrowing.
            ExtendedIDKBLoaderDOU idKBLoader = new ExtendedIDKBLoaderDOU();
            idKBLoader.load(updateFile, getProgressReporter());
        } catch (Throwable e) {
            sendMessage(DataOnlyUpdateMessageTypeEnum.ID_UPDATE_FAILED);
            throw new DataOnlyUpdateStepException(e);
        }
    }
}
