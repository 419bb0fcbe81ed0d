/*
 * Wraps an array of AlarmData for a report. The facility name and customer number stay null until
 * their setters run, and the array is kept as given, not copied.
 */
package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class AlarmReport extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String facilityName;
    private String customerNumber;
    private AlarmData[] allAlarms;

    public AlarmReport(AlarmData[] allAlarms) {
        this.allAlarms = allAlarms;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }
}
