// Stand-in for the maker's common library (com.melvetor.common): a report to show: its renderer parameters, renderer name and kind of report.
package com.melvetor.common.reporting.value;

import java.io.Serializable;

import com.melvetor.common.reporting.renderer.RendererParams;

public class ReportDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private final RendererParams rendererParams;
    private final String rendererName;
    private final Object reportType;

    public ReportDetails(RendererParams rendererParams, String rendererName, Object reportType) {
        this.rendererParams = rendererParams;
        this.rendererName = rendererName;
        this.reportType = reportType;
    }

    public RendererParams getRendererParams() {
        return rendererParams;
    }

    public String getRendererName() {
        return rendererName;
    }

    public Object getReportType() {
        return reportType;
    }
}
