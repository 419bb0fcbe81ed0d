package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.value.isolate.AccessionNumber;
import java.util.List;

public class DownloadIsolateInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private AccessionNumber accessionNumber;
    private String labId;
    private String isolateNumber;
    private List<OrganismInfo> organismInfos;
    private DownloadOfflineTestInfo downloadOfflineTestInfo;

    public DownloadIsolateInfo() {
    }

    public AccessionNumber getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(AccessionNumber accessionNumber) {
        this.accessionNumber = accessionNumber;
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

    public List<OrganismInfo> getOrganismInfos() {
        return organismInfos;
    }

    public void setOrganismInfos(List<OrganismInfo> organismInfos) {
        this.organismInfos = organismInfos;
    }

    public DownloadOfflineTestInfo getDownloadOfflineTestInfo() {
        return downloadOfflineTestInfo;
    }

    public void setDownloadOfflineTestInfo(DownloadOfflineTestInfo downloadOfflineTestInfo) {
        this.downloadOfflineTestInfo = downloadOfflineTestInfo;
    }

    public void addOrganismInfo(OrganismInfo organism) {
        throw new UnsupportedOperationException(); // MANUAL
    }


}
