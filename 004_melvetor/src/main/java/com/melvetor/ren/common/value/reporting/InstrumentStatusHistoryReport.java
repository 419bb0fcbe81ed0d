/*
 * Pairs an instrument status history request with its response for a report, along with facility
 * and customer identifiers that are set after construction.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryRequest;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryResponse;

public class InstrumentStatusHistoryReport extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String facilityName;
    private String customerNumber;
    private InstrumentStatusHistoryRequest req;
    private InstrumentStatusHistoryResponse response;

    /**
     * Facility name and customer number are not taken here and stay null unless their setters are
     * called afterwards.
     */
    public InstrumentStatusHistoryReport(InstrumentStatusHistoryRequest req, InstrumentStatusHistoryResponse response) {
        this.req = req;
        this.response = response;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }
}
