package com.melvetor.ren.bs.endofday;

import com.melvetor.aes.bs.transfer.out.AesCacheExportUserDefinedDataBS;
import com.melvetor.ren.aes.util.AESBSLookupUtil;

/**
 * Task responsible for caching the latest version of the AES user defined
 * data, if needed. Failures are logged and do not stop the end of day
 * processing.
 *
 */
public class AesConfigExportIfNeededTask extends EndOfDayTask {

    /**
     * Execute the Task.
     */
    public void execute() throws Exception {
        getLogger().fine("initiating aes bs");

        // The lookup sits outside the try block, so a lookup failure propagates out of execute,
        // while caching failures below are only logged.
        AesCacheExportUserDefinedDataBS l_aesExportConfigBS = getAesCacheExportUserDefinedDataBS();

        try {
            // Exceptions are logged at info level and end-of-day processing continues.
            l_aesExportConfigBS.cacheLatestVersionIfNeeded();
        }
        catch (Exception l_e) {
            getLogger().info("AesConfigExportIfNeededTask#execute()","caught exception exporting aes config during end-of-day",l_e);
        }

    }

    /**
     * Looks up and returns the AesCacheExportUserDefinedDataBS.
     */
    protected AesCacheExportUserDefinedDataBS getAesCacheExportUserDefinedDataBS() {
        return AESBSLookupUtil.getAesCacheExportUserDefinedDataBS();
    }
}
