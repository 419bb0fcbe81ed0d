/*
 * Content of a report: its source XML, a renderer version string and the name of the reporting
 * session. They are plain strings, null until set, and nothing checks that the XML is well formed.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;

public class ReportBodyVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String sourceXML;
    private String rendererVersion;
    private String reportingSessionName;

    public String getSourceXML() {
        return sourceXML;
    }

    public void setSourceXML(String sourceXML) {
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
