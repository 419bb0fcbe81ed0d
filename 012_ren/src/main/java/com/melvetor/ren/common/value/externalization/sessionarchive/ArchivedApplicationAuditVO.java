/*
 * Read-only record of one archived application audit entry: all six fields are final, set once by
 * the constructor, and the getters just return them.
 */
package com.melvetor.ren.common.value.externalization.sessionarchive;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import java.util.Date;

/**
 * An application audit entry written to an archive, as the archive index keeps it: its handle,
 * its archive reference, its event and time, and the media and file holding it.
 */
public class ArchivedApplicationAuditVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final BOHandle handle;
    private final ArchiveReference auditRef;
    private final ApplicationEventEnum event;
    /**
     * The Date is held as passed in, so a caller who later changes that Date object changes this
     * record too.
     */
    private final Date time;
    private final String mediaId;
    private final String archiveFileName;

    /**
     * Arguments map one to one onto the fields in declaration order, and none of them is checked
     * for null.
     */
    public ArchivedApplicationAuditVO(BOHandle handle, ArchiveReference auditRef, ApplicationEventEnum event, Date time, String mediaId, String archiveFileName) {
        this.handle = handle;
        this.auditRef = auditRef;
        this.event = event;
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

    /**
     * Returns the stored Date itself, not a copy, so changes made through it show up in this
     * record.
     */
    public Date getTime() {
        return time;
    }

    public ApplicationEventEnum getEvent() {
        return event;
    }

    public ArchiveReference getAuditRef() {
        return auditRef;
    }

    public BOHandle getHandle() {
        return handle;
    }
}
