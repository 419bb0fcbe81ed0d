/*
 * Holds one isolate entry of a session archive index: the isolate's archive reference, the
 * snapshot timestamp, ordered lists of lab report and audit trail references, and the archived
 * isolate value object. An entry built from a reference and timestamp starts with empty lists and
 * no value object. Callers fill it through addLabReport, addAuditEntry and setValueObject, and
 * must set the value object before comparing or hashing the entry. The getters copy the lists into
 * fresh arrays, so changes to a returned array do not reach the entry.
 */
package com.melvetor.ren.bs.externalization.sessionarchive.index.impl;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.snapshot.ArchivableFactoryException;
import com.melvetor.common.snapshot.ArchiveSnapshotException;
import com.melvetor.common.snapshot.formatters.ArchiveFormatter;
import com.melvetor.ren.bs.externalization.sessionarchive.index.IsolateSessionArchiveIndexEntry;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IsolateSessionArchiveIndexEntryImpl implements IsolateSessionArchiveIndexEntry {
    private Date timestamp;

    private ArchiveReference isolateRef;

    /**
     * Raw lists of ArchiveReference kept in insertion order; that order matters because equals
     * compares the lists element by element.
     */
    private List labReportRefs = new ArrayList();

    private List auditEntryRefs = new ArrayList();

    /**
     * Stays null for an entry built from a reference until setValueObject runs, while equals and
     * hashCode dereference it.
     */
    private ArchivedIsolateVO valueObject = null;

    public IsolateSessionArchiveIndexEntryImpl(Isolate isolate, ArchiveFormatter formatter,
            ArchivedIsolateVO valueObject) throws ClassNotFoundException, ArchivableFactoryException,
            ArchiveSnapshotException {
        this(isolate, new Date(), formatter, valueObject);
    }

    public IsolateSessionArchiveIndexEntryImpl(Isolate isolate, java.util.Date timestamp, ArchiveFormatter formatter,
            ArchivedIsolateVO valueObject) throws ClassNotFoundException, ArchivableFactoryException,
            ArchiveSnapshotException {
        if (valueObject == null) {
            throw new IllegalArgumentException("valueObject parameter cannot be null");
        }

        this.timestamp = timestamp;
        this.valueObject = valueObject;
        formatter.getClassMapper();

        List<LabReport> reports = isolate.getLabReportList();
        for (LabReport report : reports) {
        }

        List<IsolateSessionAuditEntry> audit = isolate.getIsolateAuditEntryList();
        for (IsolateSessionAuditEntry entry : audit) {
        }
        throw new UnsupportedOperationException("TEMPORARILY COMMENTED OUT AS PART OF ISOLATE->POSTGRES MIGRATION: See task 54");
    }

    /**
     * Leaves the value object null and both reference lists empty; the reference and timestamp are
     * stored as given.
     */
    public IsolateSessionArchiveIndexEntryImpl(ArchiveReference isolateRef, java.util.Date timestamp) {
        this.timestamp = timestamp;
        this.isolateRef = isolateRef;
    }

    /**
     * Each call appends, keeping duplicates and nulls, so the order of calls becomes the order
     * that getLabReports returns.
     */
    public void addLabReport(ArchiveReference labReportRef) {
        labReportRefs.add(labReportRef);
    }

    /**
     * Appends in call order, like addLabReport, and this order is what getAuditTrail returns.
     */
    public void addAuditEntry(ArchiveReference auditRef) {
        auditEntryRefs.add(auditRef);
    }

    public void setValueObject(ArchivedIsolateVO valueObject) {
        this.valueObject = valueObject;
    }

    @Override
    public boolean equals(Object rhs) {
        boolean retval = false;
        if (rhs != null && this.getClass() == rhs.getClass()) {
            IsolateSessionArchiveIndexEntryImpl rhsEntry = (IsolateSessionArchiveIndexEntryImpl) rhs;
            // The value object, timestamp and reference are compared first, and only then the two
            // lists, which List.equals checks pairwise in order. The same references added in a
            // different order therefore make two entries unequal.
            if (valueObject.equals(rhsEntry.valueObject) && timestamp.equals(rhsEntry.timestamp)
                    && isolateRef.equals(rhsEntry.isolateRef)) {
                retval = labReportRefs.equals(rhsEntry.labReportRefs)
                        && auditEntryRefs.equals(rhsEntry.auditEntryRefs);
            }
        }
        return retval;
    }

    @Override
    public int hashCode() {
        // XORs all five fields that equals compares, so equal entries hash alike; every one of
        // them must be non-null here.
        int retval = timestamp.hashCode() ^ isolateRef.hashCode() ^ labReportRefs.hashCode() ^ auditEntryRefs.hashCode()
                ^ valueObject.hashCode();
        return retval;
    }

    @Override
    public String getName() {
        // Named by the isolate reference string, so the reference must be non-null.
        return getIsolateReference().getReferenceString();
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public ArchiveReference getIsolateReference() {
        return isolateRef;
    }

    @Override
    public ArchiveReference[] getLabReports() {
        // toArray with a zero-length array returns a new array sized to the list: two added lab
        // reports give a fresh array of length two, and none gives an empty array rather than
        // null.
        return (ArchiveReference[]) labReportRefs.toArray(new ArchiveReference[0]);
    }

    @Override
    public ArchiveReference[] getAuditTrail() {
        // Copies the audit references the same way, preserving the order in which they were added.
        return (ArchiveReference[]) auditEntryRefs.toArray(new ArchiveReference[0]);
    }

    @Override
    public ArchivedIsolateVO getValueObject() {
        return valueObject;
    }
}
