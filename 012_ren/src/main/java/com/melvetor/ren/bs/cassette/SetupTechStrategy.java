/*
 * Replaces a cassette's technologist name and user ID, but does nothing when the new name is null,
 * empty or only whitespace, so a blank name never overwrites the current one; the user ID itself
 * is not checked.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.cassette.Cassette;

import org.apache.commons.lang.StringUtils;

public class SetupTechStrategy {

    private static final CommonLogger logger = new CommonLogger(
            SetupTechStrategy.class);

    public void updateTechProperties(Cassette cassette, String newTechName, String newTechUserId)
            throws SystemException {
        if (StringUtils.isBlank(newTechName)) {
            return;
        }
        
        logger.debug("updateTechProperties", "old tech name :" + cassette.getTechName() + 
                " new tech name : " + newTechName + " Cassette status : " + cassette.getStatus() + 
                " Casette type : " + cassette.getType());
        
        cassette.setTechnologist(newTechName, newTechUserId);

    }
}
