package com.melvetor.ren.bs.externalization.sessionarchive.index;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.ren.bo.externalization.index.TimestampedIndexEntry;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;

/**
 * Index entry of a snapshot content for the description of an isolate. It stores
 * some information about:
 * <ul>
 * <li>The isolate archive reference</li>
 * <li>The timestamp of the snapshot</li>
 * <li>The state of the isolate snapshot (archived Isolate VO)</li>
 * <li>The lab report references</li>
 * <li>The audit trail references</li>
 * </ul>
 */
public interface IsolateSessionArchiveIndexEntry extends TimestampedIndexEntry {
    ArchiveReference getIsolateReference();

    /**
     * Lab report references that belong to this isolate snapshot.
     */
    ArchiveReference[] getLabReports();

    /**
     * Audit trail references that belong to this isolate snapshot.
     */
    ArchiveReference[] getAuditTrail();

    ArchivedIsolateVO getValueObject();
}
