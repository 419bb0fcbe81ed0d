/*
 * Base for session audit report extractors that adds two helpers: one fills the common header
 * fields of an AuditReportVO (customer, facility, system number, requester, product version) from
 * the general configuration and session audit services, and one reads an archive media id.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.reporting.AuditReportVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;

import java.io.File;

/**
 * Base class for Session Audit Trail Report extractors.
 */
public abstract class AbstractAuditReportExtractor extends ValueObjectExtractor {

    public void setOtherFields(final AuditReportVO reportData) throws ReadBSException {
        GeneralConfigBS gcBs = BSLookupUtil.getGeneralConfigBS();
        reportData.setCustomerNumber(gcBs.getCustomerNumber());
        reportData.setFacilityName(gcBs.getFacilityName());
        reportData.setSystemNumber(gcBs.getSystemNumber());
        // The requester comes from getLoggedInUser, while the AES extractor uses
        // getLoggedInUsername.
        reportData.setRequesterId(BSLookupUtil.getSessionAuditBS().getLoggedInUser());
        ComponentInfo root = BSLookupUtil.getGeneralConfigBS().getProductVersionData();
        String renaissanceVersion = root.getVersion();
        reportData.setProductVersion(renaissanceVersion);
    }

    /**
     * Only an ARCHIVE_CD source asks the session audit data service for the media id of the
     * directory; every other source gets null.
     */
    protected String getMediaId(File archiveDir, AuditTrailSource source) throws Exception {
        RenSessionAuditRetrievalDS sessionAuditDS = DSLookupUtil.getSessionAuditRetrievalDS();

        if (source.equals(AuditTrailSource.ARCHIVE_CD)) {
            return sessionAuditDS.getMediaId(archiveDir);
        }
        return null;
    }
}
