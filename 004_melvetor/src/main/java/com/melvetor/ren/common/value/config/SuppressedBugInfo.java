/*
 * Pairs one organism with the drugs suppressed for it. Both are fixed at construction, and the
 * array is returned exactly as stored.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class SuppressedBugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private VitekDrugInfo[] drugInfoList;
    private OrgInfo orgInfo;

    public SuppressedBugInfo(VitekDrugInfo[] drugInfoList, OrgInfo orgInfo) {
        this.drugInfoList = drugInfoList;
        this.orgInfo = orgInfo;
    }

    public VitekDrugInfo[] getDrugInfoList() {
        return drugInfoList;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }
}
