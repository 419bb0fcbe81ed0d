package com.melvetor.ren.bs.externalization.sessionarchive.index;

import com.melvetor.ren.bo.externalization.index.TimestampedIndex;

/**
 * Index of an entire session archive, giving access to its isolate entries and
 * application audit entries.
 */
public interface SessionArchiveIndex extends TimestampedIndex {
    /**
     * Entries describing the isolates held in this archive.
     */
    IsolateSessionArchiveIndexEntry[] getIsolateEntries();

    /**
     * Entries describing the application audits held in this archive.
     */
    ApplicationAuditSessionArchiveIndexEntry[] getApplicationAuditEntries();
}
