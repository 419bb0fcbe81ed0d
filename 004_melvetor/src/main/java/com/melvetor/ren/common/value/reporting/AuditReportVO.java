package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;

public class AuditReportVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String customerNumber;
    private String facilityName;
    private String systemNumber;
    private String requesterId;
    private String productVersion;
    private Object auditEntries;
    private AuditSearchCriteriaVO searchCriteria;
    private AuditTrailSource source;
    private IsolateSessionAuditEntryVO[] isolateEntries;

    public AuditReportVO(AuditSearchCriteriaVO searchCriteria, AuditTrailSource source, IsolateSessionAuditEntryVO[] isolateEntries, String arg3) {
        this.searchCriteria = searchCriteria;
        this.source = source;
        this.isolateEntries = isolateEntries;
        // UNUSED arg3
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

    public Object getAuditEntries() {
        return auditEntries;
    }

    public void setAuditEntries(Object auditEntries) {
        this.auditEntries = auditEntries;
    }
}
