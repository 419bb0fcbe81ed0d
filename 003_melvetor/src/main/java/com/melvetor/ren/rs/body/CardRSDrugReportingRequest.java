package com.melvetor.ren.rs.body;

import com.melvetor.common.value.AbstractValueObject;

public class CardRSDrugReportingRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String drugSID;
    private boolean reportingEnabled;

    public String getDrugSID() {
        return drugSID;
    }

    public void setDrugSID(String drugSID) {
        this.drugSID = drugSID;
    }

    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public void setReportingEnabled(boolean reportingEnabled) {
        this.reportingEnabled = reportingEnabled;
    }
}
