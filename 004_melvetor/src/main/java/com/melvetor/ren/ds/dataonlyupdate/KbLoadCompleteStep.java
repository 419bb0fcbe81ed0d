package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;

import java.io.File;
import java.util.Map;

/**
 * Called when the entire KB has been loaded.
 * Used at the end for associated cleanup or anything else needing to be done.
 *
 * Currently, it just sends DataOnlyUpdateMessageTypeEnum.AST_UPDATE_COMPLETE
 * and DataOnlyUpdateMessageTypeEnum.AES_UPDATE_COMPLETE.
 */

public class KbLoadCompleteStep extends DataOnlyUpdateAbstractStep{

    @Override
    public void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
            throws DataOnlyUpdateStepException {
        // All arguments are ignored. AST completion is sent before AES completion, and an
        // exception from either send propagates.
        sendMessage(DataOnlyUpdateMessageTypeEnum.AST_UPDATE_COMPLETE);
        sendMessage(DataOnlyUpdateMessageTypeEnum.AES_UPDATE_COMPLETE);
    }





}
