/*
 * Carries one isolate record from the offload as a plain bean, filled through setters and read
 * through getters. Nothing is validated, so any field may stay null and no field is derived from
 * another.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;
import java.util.Date;

/**
 * An isolate the offload has written to an archive: its handle and archive reference, its accession
 * (lab id and isolate number, or QC reference id for a QC isolate), its time, its organism and the
 * media and file it was written to.
 */
public class OffloadedArchivedIsolateVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle handle;
    private ArchiveReference isolateRef;
    private String labId;
    private String isolateNumber;
    /**
     * Nothing here enforces that qcRefId and the lab id and isolate number pair are exclusive; a
     * caller may set both.
     */
    private String qcRefId;
    private Date time;
    /**
     * Kept as its own string beside labId and isolateNumber; nothing in this class builds it from
     * them.
     */
    private String accessionNumber;
    private String organismMnemo;
    private String organismShortName;
    private String mediaId;
    private String archiveFileName;

    public IDHandle getHandle() {
        return handle;
    }

    public void setHandle(IDHandle handle) {
        this.handle = handle;
    }

    public ArchiveReference getIsolateRef() {
        return isolateRef;
    }

    public void setIsolateRef(ArchiveReference isolateRef) {
        this.isolateRef = isolateRef;
    }

    public String getLabId() {
        return labId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getQcRefId() {
        return qcRefId;
    }

    public void setQcRefId(String qcRefId) {
        this.qcRefId = qcRefId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getOrganismMnemo() {
        return organismMnemo;
    }

    public void setOrganismMnemo(String organismMnemo) {
        this.organismMnemo = organismMnemo;
    }

    public String getOrganismShortName() {
        return organismShortName;
    }

    public void setOrganismShortName(String organismShortName) {
        this.organismShortName = organismShortName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getArchiveFileName() {
        return archiveFileName;
    }

    public void setArchiveFileName(String archiveFileName) {
        this.archiveFileName = archiveFileName;
    }
}
