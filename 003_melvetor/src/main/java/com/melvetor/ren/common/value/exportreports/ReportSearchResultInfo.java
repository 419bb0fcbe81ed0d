/*
 * One row of an export report search result: isolate, patient, accession, a typed date and its
 * reports. Built by the no-arg constructor and filled through setters, with no getters in this
 * class.
 */
package com.melvetor.ren.common.value.exportreports;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.DateTypeEnum;
import com.melvetor.ren.common.enums.ReportEnum;
import java.util.Date;
import java.util.List;

public class ReportSearchResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so null stands for an isolate id not yet set.
     */
    private Long isolateId;
    private String patientName;
    private String patientId;
    private String accessionId;
    /**
     * Set separately from date; nothing ties the two together here.
     */
    private DateTypeEnum dateType;
    private Date date;
    private List<ReportEnum> reports;

    public ReportSearchResultInfo() {
    }

    public void setIsolateId(Long isolateId) {
        this.isolateId = isolateId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setAccessionId(String accessionId) {
        this.accessionId = accessionId;
    }

    public void setDateType(DateTypeEnum dateType) {
        this.dateType = dateType;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setReports(List<ReportEnum> reports) {
        this.reports = reports;
    }
}
