package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.vo.LabReportVO;
import java.util.Date;

public class ReportVersionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle reportHandle;
    private int versionNo;
    private int totalVersionNum;
    private String labTech;
    private Date reportDate;
    private LabReportVO report;
    private String comment;
    private String reportingSessionName;
    private String rendererName;

    public ReportVersionInfo(LabReportVO report, String labTech) {
        this.report = report;
        this.labTech = labTech;
    }

    public ReportVersionInfo(Date reportDate, String labTech, String comment, String reportingSessionName, String rendererName, IDHandle reportHandle, int arg6, int arg7) {
        this.reportDate = reportDate;
        this.labTech = labTech;
        this.comment = comment;
        this.reportingSessionName = reportingSessionName;
        this.rendererName = rendererName;
        this.reportHandle = reportHandle;
        // UNUSED arg6
        // UNUSED arg7
    }

    public IDHandle getReportHandle() {
        return reportHandle;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public int getTotalVersionNum() {
        return totalVersionNum;
    }

    public void setTotalVersionNum(int totalVersionNum) {
        this.totalVersionNum = totalVersionNum;
    }

    public String getLabTech() {
        return labTech;
    }

    public Date getReportDate() {
        return reportDate;
    }
}
