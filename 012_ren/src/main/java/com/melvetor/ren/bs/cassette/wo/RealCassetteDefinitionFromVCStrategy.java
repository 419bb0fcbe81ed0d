/*
 * Real-cassette definition strategy that rates a technician name as complete or incomplete instead
 * of failing, and takes the audit user from the technician when 21 CFR 11 is off.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.exceptions.TechnicianNotAssignedException;
import com.melvetor.ren.domain.cassette.Cassette;

import org.apache.commons.lang.StringUtils;

/**
 * Strategy used to define a real cassette from VC.
 */
public class RealCassetteDefinitionFromVCStrategy extends RealCassetteDefinitionStrategy {

    private static final CommonLogger logger   = new CommonLogger( RealCassetteDefinitionFromVCStrategy.class );

    /**
     * A blank name (null, empty or whitespace, per StringUtils.isBlank) or the literal "???" gives
     * INCOMPLETE, and any other name such as "Tech1" gives COMPLETE, so nothing is thrown here.
     */
    @Override
    protected CassetteStatusEnum validateTech(String techName) throws TechnicianNotAssignedException {
        if (StringUtils.isBlank(techName) || techName.equals("???")) {
            return CassetteStatusEnum.INCOMPLETE;
        }
        else {
            return CassetteStatusEnum.COMPLETE;
        }
    }

    @Override
    protected String resolveAuditUserId(Cassette cassette) {
        String userId = null;
        if(!getGeneralConfigBS().getEnable21CFR()) {
            // Without 21 CFR 11, try to use the tech's user as the audit user
            userId = cassetteWO.getTechUserId();
        }
        // Still null when 21 CFR 11 is enabled or the tech has no user ID; in that case the
        // parent's audit user is used.
        if(userId == null) {
            userId = super.resolveAuditUserId(cassette);
        }
        return userId;
    }

}
