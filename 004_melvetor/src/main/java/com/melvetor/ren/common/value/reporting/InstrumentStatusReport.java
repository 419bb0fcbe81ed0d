/*
 * Bundles an instrument's configuration info and its status detail for a report, with the customer
 * number and facility name added through setters after construction.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.instrument.InstrumentStatusDetail;

public class InstrumentStatusReport extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String customerNumber;
    private String facilityName;
    private InstrumentInfo instrumentInfo;
    private InstrumentStatusDetail detail;

    /**
     * Only the instrument and its detail are set here; customer number and facility name stay null
     * until their setters run.
     */
    public InstrumentStatusReport(InstrumentInfo instrumentInfo, InstrumentStatusDetail detail) {
        this.instrumentInfo = instrumentInfo;
        this.detail = detail;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }
}
