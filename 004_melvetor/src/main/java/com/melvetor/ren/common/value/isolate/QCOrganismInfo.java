/*
 * Extends OrganismInfo with a QC reference id and two flags, reusing the parent constructors so
 * the naming fields are set in one place. The eight-argument constructor chains through the
 * six-argument one, which leaves both flags false. This qcRefID is separate from the one
 * QCIsolateInfo keeps.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.ren.hibernate.Id;

/**
 * A quality control organism: an organism with its QC reference id, whether it is a streamline QC
 * organism and whether the QC claims it.
 */
public class QCOrganismInfo extends OrganismInfo {

    private static final long serialVersionUID = 1L;

    private String qcRefID;
    private boolean streamlineQc;
    private boolean claimed;

    /**
     * Leaves every field at its default, for filling through setters.
     */
    public QCOrganismInfo() {
    }

    public QCOrganismInfo(Id organismHandle, String organismName, String orgShortName, String orgCode, String aesCode, String qcRefID) {
        super(organismHandle, organismName, orgShortName, orgCode, aesCode);
        this.qcRefID = qcRefID;
    }

    public QCOrganismInfo(Id organismHandle, String organismName, String orgShortName, String orgCode, String aesCode, String qcRefID, boolean streamlineQc, boolean claimed) {
        this(organismHandle, organismName, orgShortName, orgCode, aesCode, qcRefID);
        this.streamlineQc = streamlineQc;
        this.claimed = claimed;
    }

    public String getQcRefID() {
        return qcRefID;
    }

    public void setQcRefID(String qcRefID) {
        this.qcRefID = qcRefID;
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
}
