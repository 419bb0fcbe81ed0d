/*
 * Wraps an SRF organism's report info together with the header values of the report: customer,
 * facility, system number, requester and product version.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.srf.SRFOrganismReportInfo;

public class SRFOrganismReport extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String customerNumber;
    private String facilityName;
    private String systemNumber;
    private String requesterId;
    private String productVersion;
    private SRFOrganismReportInfo reportInfo;

    /**
     * Only the report info is given here; the five header values stay null until their setters are
     * called, and no getter exposes any of them.
     */
    public SRFOrganismReport(SRFOrganismReportInfo reportInfo) {
        this.reportInfo = reportInfo;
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
}
