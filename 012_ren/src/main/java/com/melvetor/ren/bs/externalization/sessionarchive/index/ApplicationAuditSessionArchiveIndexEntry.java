package com.melvetor.ren.bs.externalization.sessionarchive.index;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.ren.bo.externalization.index.TimestampedIndexEntry;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedApplicationAuditVO;

/**
 * Index entry of a snapshot content for the description of an audit. It stores some information about an
 * audit trail log.
 */
public interface ApplicationAuditSessionArchiveIndexEntry extends TimestampedIndexEntry {
    /**
     * Reference to the archived audit entry that this index entry describes.
     */
    ArchiveReference getAuditEntryReference();

    /**
     * Archived state of the audit held by this entry.
     */
    ArchivedApplicationAuditVO getValueObject();
}
