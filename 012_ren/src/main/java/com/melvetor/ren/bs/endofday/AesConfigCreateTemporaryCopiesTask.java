package com.melvetor.ren.bs.endofday;

import com.melvetor.aes.bs.document.AesGuidelineBS;
import com.melvetor.ren.aes.util.AESBSLookupUtil;

/**
 * Task responsible for creating temporary copies of guideline sets for copy
 * usage. Failures are logged and do not stop the end of day processing.
 * 
 */
public class AesConfigCreateTemporaryCopiesTask extends EndOfDayTask {

    /**
     * Execute the Task.
     */
    public void execute() throws Exception {
        // Only a lookup happens after this message, and that lookup is inside the try block below,
        // so a lookup failure is also caught.
        getLogger().fine("initiating aes bs");

        getLogger().info("Creating temporary guideline for copy usage.");
        try {
            // Any exception from the lookup or the creation is logged as fatal and swallowed, so
            // execute never fails here.
            AesGuidelineBS l_aesGuidelineBS = getGuidelineBS();
            l_aesGuidelineBS.createTemporaryGuidelines();
            getLogger().info("Completed creating temporary guideline sets for copy usage.");
        }
        catch (Exception l_e) {
            getLogger().fatal("execute","Failed to create temporary guideline sets for copy usage.",l_e);
        }
    }

    /**
     * Looks up and returns the guideline BS.
     */
    protected AesGuidelineBS getGuidelineBS() {
        return AESBSLookupUtil.getGuidelineBS();
    }
}
