/*
 * Adds the reporting switch to the drug request. As a primitive boolean it reads false whenever
 * its setter is never called.
 */
package com.melvetor.ren.rs.body;

/**
 * JSON RS request to enable or disable the reporting of a drug result.
 */
public class CardRSDrugReportingRequest extends AbstractCardRSRequest {

    private static final long serialVersionUID = 1L;

    private boolean reportingEnabled;

    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public void setReportingEnabled(boolean reportingEnabled) {
        this.reportingEnabled = reportingEnabled;
    }
}
