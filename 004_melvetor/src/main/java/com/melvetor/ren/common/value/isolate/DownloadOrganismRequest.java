package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.isolate.Isolate;

public class DownloadOrganismRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String isolateNumber;
    private String bmxCode;
    private OrganismSourceEnum orgOrigin;
    private BciDownloadOrganism downloadedBciDownloadOrganism;
    private Isolate createdIsolate;
    private String orgCode;

    public DownloadOrganismRequest(BciDownloadOrganism downloadedBciDownloadOrganism) {
        this.downloadedBciDownloadOrganism = downloadedBciDownloadOrganism;
    }

    public DownloadOrganismRequest(Isolate createdIsolate, String orgCode, OrganismSourceEnum orgOrigin) {
        this.createdIsolate = createdIsolate;
        this.orgCode = orgCode;
        this.orgOrigin = orgOrigin;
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

    public String getBmxCode() {
        return bmxCode;
    }

    public void setBmxCode(String bmxCode) {
        this.bmxCode = bmxCode;
    }

    public OrganismSourceEnum getOrgOrigin() {
        return orgOrigin;
    }
}
