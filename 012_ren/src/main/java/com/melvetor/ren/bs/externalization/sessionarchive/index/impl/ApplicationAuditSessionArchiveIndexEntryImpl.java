/*
 * Holds one application audit entry of a session archive index: its timestamp, its archive
 * reference and the archived audit value object. Entries are built either from a SessionAuditEntry
 * with a formatter, or directly from an archive reference and timestamp. Every constructor rejects
 * a null value object. Equality and hashing rest on the timestamp and the reference only, and the
 * reference string also serves as the entry name.
 */
package com.melvetor.ren.bs.externalization.sessionarchive.index.impl;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.snapshot.ArchivableFactoryException;
import com.melvetor.common.snapshot.ArchiveSnapshotException;
import com.melvetor.common.snapshot.formatters.ArchiveFormatter;
import com.melvetor.ren.bs.externalization.sessionarchive.index.ApplicationAuditSessionArchiveIndexEntry;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedApplicationAuditVO;
import com.melvetor.ren.domain.SessionAuditEntry;

import java.util.Date;

public class ApplicationAuditSessionArchiveIndexEntryImpl implements ApplicationAuditSessionArchiveIndexEntry {
    private Date timestamp;

    private ArchiveReference auditEntryRef;

    private ArchivedApplicationAuditVO valueObject = null;

    public ApplicationAuditSessionArchiveIndexEntryImpl(SessionAuditEntry entry, ArchiveFormatter formatter,
            ArchivedApplicationAuditVO valueObject) throws ClassNotFoundException, ArchivableFactoryException,
            ArchiveSnapshotException {
        // Stamps the entry with the current time, so two entries built from the same audit entry
        // at different moments differ in timestamp.
        this(entry, new Date(), formatter, valueObject);
    }

    public ApplicationAuditSessionArchiveIndexEntryImpl(SessionAuditEntry entry, java.util.Date timestamp,
            ArchiveFormatter formatter, ArchivedApplicationAuditVO valueObject) throws ClassNotFoundException,
            ArchivableFactoryException, ArchiveSnapshotException {
        // The null check runs before any field is set, so getValueObject returns non-null for any
        // constructed entry unless setValueObject later replaces it.
        if (valueObject == null) {
            throw new IllegalArgumentException("valueObject parameter cannot be null");
        }

        this.timestamp = timestamp;
        this.valueObject = valueObject;
        formatter.getClassMapper();
    }

    /**
     * Builds an entry directly from a known reference and timestamp; unlike the other
     * constructors, it needs no formatter and throws no checked exceptions.
     */
    public ApplicationAuditSessionArchiveIndexEntryImpl(ArchiveReference entryRef, java.util.Date timestamp,
            ArchivedApplicationAuditVO valueObject) {
        if (valueObject == null) {
            throw new IllegalArgumentException("valueObject parameter cannot be null");
        }

        this.auditEntryRef = entryRef;
        this.timestamp = timestamp;
        this.valueObject = valueObject;
    }

    /**
     * Entries match when they are the same class with equal timestamps and equal references; the
     * value object is ignored, so entries whose value objects differ still compare equal. The
     * timestamp and reference on this side must be non-null.
     */
    @Override
    public boolean equals(Object rhs) {
        boolean retval = false;
        if (rhs != null && getClass() == rhs.getClass()) {
            ApplicationAuditSessionArchiveIndexEntryImpl rhsEntry = (ApplicationAuditSessionArchiveIndexEntryImpl) rhs;
            if (timestamp.equals(rhsEntry.timestamp) && auditEntryRef.equals(rhsEntry.auditEntryRef)) {
                retval = true;
            }
        }
        return retval;
    }

    @Override
    public int hashCode() {
        // XORs the hashes of the same two fields that equals uses, so equal entries always hash
        // alike.
        int retval = timestamp.hashCode() ^ auditEntryRef.hashCode();
        return retval;
    }

    @Override
    public String getName() {
        // The name is the reference string, so the reference must be set before this is called.
        return getAuditEntryReference().getReferenceString();
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public ArchiveReference getAuditEntryReference() {
        return auditEntryRef;
    }

    @Override
    public ArchivedApplicationAuditVO getValueObject() {
        return valueObject;
    }

    /**
     * Unlike the constructors, this setter has no null check.
     */
    public void setValueObject(ArchivedApplicationAuditVO newValue) {
        valueObject = newValue;
    }
}
