/*
 * Lab report value holding its report date and a ReportBodyVO with the report content; both stay
 * null until set.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class LabReportVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Date reportDate;
    private ReportBodyVO body;

    public Date getReportDate() {
        return reportDate;
    }

    public void setReportDate(Date reportDate) {
        this.reportDate = reportDate;
    }

    public void setBody(ReportBodyVO body) {
        this.body = body;
    }
}
