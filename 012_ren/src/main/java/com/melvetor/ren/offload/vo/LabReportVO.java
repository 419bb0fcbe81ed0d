package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;

public class LabReportVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object reportDate;
    private ReportBodyVO body;

    public Object getReportDate() {
        return reportDate;
    }

    public void setReportDate(Object reportDate) {
        this.reportDate = reportDate;
    }

    public void setBody(ReportBodyVO body) {
        this.body = body;
    }
}
