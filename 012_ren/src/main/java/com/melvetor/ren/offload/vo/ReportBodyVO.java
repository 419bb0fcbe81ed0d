package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;

public class ReportBodyVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object sourceXML;
    private String rendererVersion;
    private String reportingSessionName;

    public Object getSourceXML() {
        return sourceXML;
    }

    public void setSourceXML(Object sourceXML) {
        this.sourceXML = sourceXML;
    }

    public String getRendererVersion() {
        return rendererVersion;
    }

    public void setRendererVersion(String rendererVersion) {
        this.rendererVersion = rendererVersion;
    }

    public String getReportingSessionName() {
        return reportingSessionName;
    }

    public void setReportingSessionName(String reportingSessionName) {
        this.reportingSessionName = reportingSessionName;
    }
}
