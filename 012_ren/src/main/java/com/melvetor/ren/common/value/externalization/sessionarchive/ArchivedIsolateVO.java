package com.melvetor.ren.common.value.externalization.sessionarchive;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import java.util.Date;

public class ArchivedIsolateVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String qcRefId;
    private String labId;
    private String isolateNumber;
    private String orgMnemo;
    private String orgShortName;
    private Date archiveDate;
    private Object handle;
    private String accessionNumber;
    private boolean qCIsolate;
    private Date time;
    private String mediaId;
    private String archiveFileName;
    private Object isolateRef;
    private OffloadedArchivedIsolateVO offloadedVO;
    private BOHandle voHandle;
    private ArchiveReference voIsolateRef;
    private String voIsolateNum;
    private String voAccessionNum;
    private String voOrgCode;

    public ArchivedIsolateVO(OffloadedArchivedIsolateVO offloadedVO) {
        this.offloadedVO = offloadedVO;
    }

    public ArchivedIsolateVO(BOHandle voHandle, ArchiveReference voIsolateRef, String labId, String voIsolateNum, Date time, Date archiveDate, String voAccessionNum, String orgShortName, String voOrgCode, String mediaId, String archiveFileName) {
        this.voHandle = voHandle;
        this.voIsolateRef = voIsolateRef;
        this.labId = labId;
        this.voIsolateNum = voIsolateNum;
        this.time = time;
        this.archiveDate = archiveDate;
        this.voAccessionNum = voAccessionNum;
        this.orgShortName = orgShortName;
        this.voOrgCode = voOrgCode;
        this.mediaId = mediaId;
        this.archiveFileName = archiveFileName;
    }

    public ArchivedIsolateVO(BOHandle voHandle, ArchiveReference voIsolateRef, String qcRefId, Date time, Date archiveDate, String voAccessionNum, String orgShortName, String voOrgCode, String mediaId, String archiveFileName) {
        this.voHandle = voHandle;
        this.voIsolateRef = voIsolateRef;
        this.qcRefId = qcRefId;
        this.time = time;
        this.archiveDate = archiveDate;
        this.voAccessionNum = voAccessionNum;
        this.orgShortName = orgShortName;
        this.voOrgCode = voOrgCode;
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

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getOrgMnemo() {
        return orgMnemo;
    }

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

    public Object getHandle() {
        return handle;
    }

    public void setHandle(Object handle) {
        this.handle = handle;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public boolean isQCIsolate() {
        return qCIsolate;
    }

    public void setQCIsolate(boolean qCIsolate) {
        this.qCIsolate = qCIsolate;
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

    public Object getIsolateRef() {
        return isolateRef;
    }

    public void setIsolateRef(Object isolateRef) {
        this.isolateRef = isolateRef;
    }
}
