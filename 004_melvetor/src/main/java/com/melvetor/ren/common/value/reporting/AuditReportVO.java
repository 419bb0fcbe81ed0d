/*
 * Carries an audit trail report: the search criteria and source that produced it, the matching
 * entries and a media id, all from the constructor, plus site and requester details added
 * afterwards by setters.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.common.value.RenSessionAuditEntryVO;

public class AuditReportVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String customerNumber;
    private String facilityName;
    private String systemNumber;
    private String requesterId;
    private String productVersion;
    private AuditSearchCriteriaVO searchCriteria;
    private AuditTrailSource source;
    /**
     * Kept by reference; getAuditEntries returns this same array.
     */
    private RenSessionAuditEntryVO[] auditEntries;
    private String mediaId;

    /**
     * Sets only the criteria, source, entries and media id. Customer number, facility name, system
     * number, requester id and product version stay null until their setters are called.
     */
    public AuditReportVO(AuditSearchCriteriaVO searchCriteria, AuditTrailSource source, RenSessionAuditEntryVO[] auditEntries, String mediaId) {
        this.searchCriteria = searchCriteria;
        this.source = source;
        this.auditEntries = auditEntries;
        this.mediaId = mediaId;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /** The audit entries of the report (isolate or application entries). */
    public RenSessionAuditEntryVO[] getAuditEntries() {
        return auditEntries;
    }
}
