package com.melvetor.ren.common.value.isolate;

import com.melvetor.ren.hibernate.KBHandle;

public class QCOrganismInfo extends OrganismInfo {

    private static final long serialVersionUID = 1L;

    private boolean streamlineQc;
    private boolean claimed;
    private String qcRefID;
    private String shortName;

    public QCOrganismInfo(KBHandle organismHandle, String orgCode, String shortName, String arg3, String aesCode, String arg5) {
        this.organismHandle = organismHandle;
        this.orgCode = orgCode;
        this.shortName = shortName;
        this.aesCode = aesCode;
        // UNUSED arg3
        // UNUSED arg5
    }

    public QCOrganismInfo(KBHandle organismHandle, String orgCode, String shortName, String organismCode, String aesCode, String qcRefID, boolean streamlineQc, boolean claimed) {
        this.organismHandle = organismHandle;
        this.orgCode = orgCode;
        this.shortName = shortName;
        this.organismCode = organismCode;
        this.aesCode = aesCode;
        this.qcRefID = qcRefID;
        this.streamlineQc = streamlineQc;
        this.claimed = claimed;
    }

    public QCOrganismInfo() {
    }

    public void setStreamlineQc(boolean streamlineQc) {
        this.streamlineQc = streamlineQc;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public String getQcRefID() {
        return qcRefID;
    }

    public void setQcRefID(String qcRefID) {
        this.qcRefID = qcRefID;
    }
}
