/*
 * Value record of an archived isolate, filled in one of three ways: from an offload report just
 * after archiving, or from the archive index as either a patient or a QC isolate. The QC flag is
 * derived in the offload case from whether a QC reference id is present, forced true by the QC
 * constructor, and left false by the patient constructor. Only the organism names and the archive
 * date can change after construction. equals compares every field while hashCode uses a subset of
 * them, which still keeps equal objects hashing alike.
 */
package com.melvetor.ren.common.value.externalization.sessionarchive;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import java.util.Date;
import java.util.Objects;

/**
 * An isolate written to an archive, as the archive index keeps it: its handle and archive
 * reference, its accession (lab id and isolate number for a patient isolate, QC reference id for a
 * QC isolate), its time, the date it was archived, its organism, and the media and file holding it.
 * Two of them are equal when all these are.
 */
public class ArchivedIsolateVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private BOHandle handle;
    private ArchiveReference isolateRef;
    private String labId;
    private String isolateNumber;
    private String qcRefId;
    /**
     * True for a QC isolate; the QC index constructor leaves labId and isolateNumber null, and the
     * patient one leaves qcRefId null.
     */
    private boolean qCIsolate;
    private Date time;
    /**
     * The offload constructor does not set this, so it stays null until setArchiveDate is called.
     */
    private Date archiveDate;
    private String accessionNumber;
    private String orgMnemo;
    private String orgShortName;
    private String mediaId;
    private String archiveFileName;

    /** For Hibernate, which reads the archive index rows. */
    protected ArchivedIsolateVO() {
    }

    /** An isolate just archived, as the offload reported it. */
    public ArchivedIsolateVO(OffloadedArchivedIsolateVO offloadedVO) {
        // Copies every field of the offload report except the archive date, and copies lab id and
        // isolate number even for a QC isolate.
        this.handle = offloadedVO.getHandle();
        this.isolateRef = offloadedVO.getIsolateRef();
        this.labId = offloadedVO.getLabId();
        this.isolateNumber = offloadedVO.getIsolateNumber();
        this.qcRefId = offloadedVO.getQcRefId();
        // A QC isolate is recognised by its QC reference id alone: a report with qcRefId "Q1"
        // gives true and one with null gives false, whatever the lab id holds.
        this.qCIsolate = offloadedVO.getQcRefId() != null;
        this.time = offloadedVO.getTime();
        this.accessionNumber = offloadedVO.getAccessionNumber();
        this.orgMnemo = offloadedVO.getOrganismMnemo();
        this.orgShortName = offloadedVO.getOrganismShortName();
        this.mediaId = offloadedVO.getMediaId();
        this.archiveFileName = offloadedVO.getArchiveFileName();
    }

    /** A patient isolate read back from the archive index. */
    public ArchivedIsolateVO(BOHandle handle, ArchiveReference isolateRef, String labId, String isolateNumber, Date time, Date archiveDate, String accessionNumber, String orgShortName, String orgMnemo, String mediaId, String archiveFileName) {
        // qCIsolate keeps its default false and qcRefId stays null for a patient isolate.
        this.handle = handle;
        this.isolateRef = isolateRef;
        this.labId = labId;
        this.isolateNumber = isolateNumber;
        this.time = time;
        this.archiveDate = archiveDate;
        this.accessionNumber = accessionNumber;
        // The parameters take orgShortName before orgMnemo, the reverse of the field order, so
        // callers must pass the short name first.
        this.orgShortName = orgShortName;
        this.orgMnemo = orgMnemo;
        this.mediaId = mediaId;
        this.archiveFileName = archiveFileName;
    }

    /** A QC isolate read back from the archive index. */
    public ArchivedIsolateVO(BOHandle handle, ArchiveReference isolateRef, String qcRefId, Date time, Date archiveDate, String accessionNumber, String orgShortName, String orgMnemo, String mediaId, String archiveFileName) {
        // The QC reference id takes the place of the lab id and isolate number, which stay null.
        this.handle = handle;
        this.isolateRef = isolateRef;
        this.qcRefId = qcRefId;
        // Set true whatever qcRefId holds, even null, unlike the offload constructor, which
        // derives the flag from it.
        this.qCIsolate = true;
        this.time = time;
        this.archiveDate = archiveDate;
        this.accessionNumber = accessionNumber;
        this.orgShortName = orgShortName;
        this.orgMnemo = orgMnemo;
        this.mediaId = mediaId;
        this.archiveFileName = archiveFileName;
    }

    public String getQcRefId() {
        return qcRefId;
    }

    public String getLabId() {
        return labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    /** The organism code. */
    public String getOrgMnemo() {
        return orgMnemo;
    }

    /**
     * The organism names and archive date are left out of hashCode, so changing them does not move
     * the object in a hash-based collection, though it does change what it equals.
     */
    public void setOrgMnemo(String orgMnemo) {
        this.orgMnemo = orgMnemo;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public Date getArchiveDate() {
        return archiveDate;
    }

    public void setArchiveDate(Date archiveDate) {
        this.archiveDate = archiveDate;
    }

    public BOHandle getHandle() {
        return handle;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public boolean isQCIsolate() {
        return qCIsolate;
    }

    public Date getTime() {
        return time;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getArchiveFileName() {
        return archiveFileName;
    }

    public ArchiveReference getIsolateRef() {
        return isolateRef;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ArchivedIsolateVO.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ArchivedIsolateVO other = (ArchivedIsolateVO) obj;
        // All thirteen fields take part, the flag by value and the rest through Objects.equals, so
        // two null fields count as equal.
        return qCIsolate == other.qCIsolate && Objects.equals(handle, other.handle)
                && Objects.equals(isolateRef, other.isolateRef) && Objects.equals(labId, other.labId)
                && Objects.equals(isolateNumber, other.isolateNumber) && Objects.equals(qcRefId, other.qcRefId)
                && Objects.equals(time, other.time) && Objects.equals(archiveDate, other.archiveDate)
                && Objects.equals(accessionNumber, other.accessionNumber) && Objects.equals(orgMnemo, other.orgMnemo)
                && Objects.equals(orgShortName, other.orgShortName) && Objects.equals(mediaId, other.mediaId)
                && Objects.equals(archiveFileName, other.archiveFileName);
    }

    @Override
    public int hashCode() {
        // Hashes nine of the fields, leaving out the QC flag, archive date and organism names;
        // every hashed field also enters equals, so equal objects still hash alike.
        return Objects.hash(handle, isolateRef, labId, isolateNumber, qcRefId, time, accessionNumber, mediaId, archiveFileName);
    }
}
