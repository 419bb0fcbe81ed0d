package com.melvetor.ren.common.value.exportreports;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;
import java.util.List;

public class ReportSearchResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Long isolateId;
    private String patientName;
    private String patientId;
    private String accessionId;
    private Object dateType;
    private Date date;
    private List<?> reports;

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

    public void setDateType(Object dateType) {
        this.dateType = dateType;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setReports(List<?> reports) {
        this.reports = reports;
    }
}
