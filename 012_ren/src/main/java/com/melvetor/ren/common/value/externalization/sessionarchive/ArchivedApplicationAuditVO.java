package com.melvetor.ren.common.value.externalization.sessionarchive;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import java.util.Date;

public class ArchivedApplicationAuditVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String archiveFileName;
    private String mediaId;
    private Date time;
    private Object event;
    private Object auditRef;
    private Object handle;
    private BOHandle voHandle;
    private ArchiveReference voAuditRef;
    private ApplicationEventEnum voEvent;

    public ArchivedApplicationAuditVO(BOHandle voHandle, ArchiveReference voAuditRef, ApplicationEventEnum voEvent, Date time, String mediaId, String archiveFileName) {
        this.voHandle = voHandle;
        this.voAuditRef = voAuditRef;
        this.voEvent = voEvent;
        this.time = time;
        this.mediaId = mediaId;
        this.archiveFileName = archiveFileName;
    }

    public String getArchiveFileName() {
        return archiveFileName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Date getTime() {
        return time;
    }

    public Object getEvent() {
        return event;
    }

    public void setEvent(Object event) {
        this.event = event;
    }

    public Object getAuditRef() {
        return auditRef;
    }

    public void setAuditRef(Object auditRef) {
        this.auditRef = auditRef;
    }

    public Object getHandle() {
        return handle;
    }

    public void setHandle(Object handle) {
        this.handle = handle;
    }
}
