/*
 * Runs the HL7 configuration step of a data-only update. The HL7 archive is pulled out of the
 * update zip, or the zip itself is used when extraction returns null. A config update utility then
 * wraps the load with its preProcess and postProcess hooks. Any throwable sends HL7_UPDATE_FAILED
 * and is rethrown wrapped in DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.hls.HlsConfigBS;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.ndukbu.HlsConfigUpdateUtil;
import com.melvetor.vitek.kb.loader.HlsConfigurationDOUProcessor;

import java.io.File;
import java.util.Map;

/**
 * Step class for performing HL7 configuration loading.
 */
public class Hl7KBLoadStep extends DataOnlyUpdateAbstractStep {

    private static CommonLogger logger = new CommonLogger(Hl7KBLoadStep.class.getName());

    private static final String HL7DouZipName = "hls_configuration_encodings_dou.zip";


    @Override
    protected void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
            throws DataOnlyUpdateStepException {
        try {
            File updateFile = ZipUtil.extractFile(logger, kbuZipFile, HL7DouZipName);
            if (updateFile == null) {
                updateFile = kbuZipFile;
            }
            HlsConfigurationDOUProcessor processor = new HlsConfigurationDOUProcessor();

            HlsConfigUpdateUtil updateUtil = new HlsConfigUpdateUtil();
            // The business object is read from configProperties under "hl7_config_bs"; if the key
            // is absent, the cast yields null. It is set before preProcess so both hooks can use
            // it.
            HlsConfigBS hlsConfigBS = (HlsConfigBS) configProperties.get("hl7_config_bs");
            updateUtil.setHlsConfigBS(hlsConfigBS);
            updateUtil.preProcess();

            // If load throws, postProcess is skipped and control goes straight to the failure
            // handling below.
            processor.load(updateFile, getProgressReporter());

            updateUtil.postProcess();
        } catch (Throwable e) {
            sendMessage(DataOnlyUpdateMessageTypeEnum.HL7_UPDATE_FAILED);
            throw new DataOnlyUpdateStepException(e);
        }
    }
}
