/*
 * Isolate sent down from the host: lab id, isolate number, a list of organisms and an optional
 * offline test. Its accession number is built from the lab id and isolate number on each request.
 * The class has no accept override, so visitors pass it by.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.value.isolate.AccessionNumber;
import java.util.ArrayList;
import java.util.List;

public class DownloadIsolateInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String isolateNumber;
    /**
     * Final and created empty, so getOrganismInfos never returns null.
     */
    private final List<OrganismInfo> organismInfos = new ArrayList<OrganismInfo>();
    private DownloadOfflineTestInfo downloadOfflineTestInfo;

    public DownloadIsolateInfo() {
    }

    /** The accession number the host gave: lab id and isolate number. */
    public AccessionNumber getAccessionNumber() {
        // Builds a new AccessionNumber on each call from the current values, which may be null
        // until the setters run.
        return new AccessionNumber(labId, isolateNumber);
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

    /** The organisms downloaded for the isolate (an empty list when none). */
    public List<OrganismInfo> getOrganismInfos() {
        // Returns the live list, so additions made through it land in this isolate.
        return organismInfos;
    }

    public DownloadOfflineTestInfo getDownloadOfflineTestInfo() {
        return downloadOfflineTestInfo;
    }

    public void setDownloadOfflineTestInfo(DownloadOfflineTestInfo downloadOfflineTestInfo) {
        this.downloadOfflineTestInfo = downloadOfflineTestInfo;
    }

    /**
     * Appends in call order; null and duplicate entries are accepted.
     */
    public void addOrganismInfo(OrganismInfo organism) {
        organismInfos.add(organism);
    }


}
