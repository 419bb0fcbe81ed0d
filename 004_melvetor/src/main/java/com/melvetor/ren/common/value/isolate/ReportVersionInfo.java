/*
 * Describes one version of a lab report for listing, in one of two forms. One wraps an archived
 * LabReportVO and copies out only its date; the other carries stored metadata: technologist,
 * comment, session, handle and version counters. Fields the chosen constructor does not set stay
 * null or 0, so getVersionNo is 0 for an archived report.
 */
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

    /** A version of a lab report read from an archive, with the name of the renderer that shows it. */
    public ReportVersionInfo(LabReportVO report, String rendererName) {
        this.report = report;
        this.rendererName = rendererName;
        // The report must not be null, since its date is read here straight away.
        this.reportDate = report.getReportDate();
    }

    public ReportVersionInfo(Date reportDate, String labTech, String comment, String reportingSessionName, String rendererName, IDHandle reportHandle, int versionNo, int totalVersionNum) {
        this.reportDate = reportDate;
        this.labTech = labTech;
        this.comment = comment;
        this.reportingSessionName = reportingSessionName;
        this.rendererName = rendererName;
        this.reportHandle = reportHandle;
        // versionNo and totalVersionNum are stored without checking that one lies within the
        // other.
        this.versionNo = versionNo;
        this.totalVersionNum = totalVersionNum;
    }

    public IDHandle getReportHandle() {
        return reportHandle;
    }

    public int getVersionNo() {
        return versionNo;
    }


    public int getTotalVersionNum() {
        return totalVersionNum;
    }


    public String getLabTech() {
        return labTech;
    }

    public Date getReportDate() {
        return reportDate;
    }
}
