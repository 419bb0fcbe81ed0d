package com.melvetor.ren.common.value.isolate;

import com.melvetor.ren.hibernate.Id;

public class SlashlineOrg extends OrganismInfo {

    private static final long serialVersionUID = 1L;

    private SupplementalTestInfo[] supplementalTests;
    private Id id;

    public SlashlineOrg() {
    }

    public SlashlineOrg(Id id, String organismName, String orgCode, String organismCode, String aesCode) {
        this.id = id;
        this.organismName = organismName;
        this.orgCode = orgCode;
        this.organismCode = organismCode;
        this.aesCode = aesCode;
    }

    public SupplementalTestInfo[] getSupplementalTests() {
        return supplementalTests;
    }

    public void setSupplementalTests(SupplementalTestInfo[] supplementalTests) {
        this.supplementalTests = supplementalTests;
    }
}
