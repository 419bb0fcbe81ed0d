/*
 * Input of an archive run: the application session audit entries to archive, the ids of the
 * isolates to archive, and report renderers keyed by strings. The lists and the map are stored by
 * reference, not copied, and each stays null until its setter runs.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.reporting.renderer.Renderer;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import java.util.List;
import java.util.Map;

public class ArchiveInputVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<ApplicationSessionAuditEntry> applicationAudits;
    private List<Long> isolateIds;
    private Map<String,Renderer> reportRenderers;

    public ArchiveInputVO() {
    }

    public void setApplicationAudits(List<ApplicationSessionAuditEntry> applicationAudits) {
        this.applicationAudits = applicationAudits;
    }

    public void setIsolateIds(List<Long> isolateIds) {
        this.isolateIds = isolateIds;
    }

    public void setReportRenderers(Map<String,Renderer> reportRenderers) {
        this.reportRenderers = reportRenderers;
    }

    public List<ApplicationSessionAuditEntry> getApplicationAudits() {
        return applicationAudits;
    }

    public List<Long> getIsolateIds() {
        return isolateIds;
    }
}
