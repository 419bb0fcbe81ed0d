/*
 * Real-cassette definition strategy for SCS that passes null as the extra initialization argument,
 * chooses the audit user from the tech or the system user, and fetches assays as real cassettes.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;

/**
 * Cassette definition strategy for real cassettes defined through SCS.
 */
public class SCSCassetteDefinitionStrategy extends RealCassetteDefinitionStrategy {

    /** Common Logger */
    private static final CommonLogger logger = new CommonLogger(SCSCassetteDefinitionStrategy.class);


    /**
     * Forwards to the three-argument overload with null as its last argument.
     */
    @Override
    public void initializeDefinitionStrategy(final CassetteDefinitionWO cassetteWO, final boolean finalize){
        super.initializeDefinitionStrategy(cassetteWO, finalize, null);
    }

    @Override
    protected String resolveAuditUserId(Cassette cassette) {
        // The system user is chosen only when 21 CFR 11 is disabled and the tech name is exactly
        // "???". Because equals is called on the literal, a null tech name goes to the else
        // branch.
        if(!getGeneralConfigBS().getEnable21CFR() && "???".equals(cassette.getTechName())) {
            // Tech is unknown: use the system user as the audit user
            logger.debug("resolveAuditUserId", "21 CFR 11 is not enabled, techName is " + cassette.getTechName());
            return getSessionAuditBS().getSystemUser();
        }
        else {
            // Unlike the VC strategy, this tries the tech's user ID even when 21 CFR 11 is
            // enabled, and falls back to the parent only if that ID is null.
            String userId = cassetteWO.getTechUserId();
            if( userId == null) {
                userId = super.resolveAuditUserId(cassette);
            }
            return userId;
        }
    }

    @Override
    public Assay retrieveAssay(String barcode) throws SystemException {
        // Looks the assay up as the REAL cassette type, whatever the barcode.
        Assay assay = assayBS.getAssay( barcode, CassetteTypeEnum.REAL);
        return assay;
    }

}
