/*
 * Holds a slashline organism together with its candidate organisms and its current resolution. The
 * code, name, handle and candidate list are fixed; only the resolved organism can change, through
 * its setter.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

/**
 * A slashline organism of the ID configuration: its handle, code and name, the organisms it stands
 * for, and the organism the laboratory resolves it to (null when none).
 */
public class SlashlineOrgInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private KBHandle kBHandle;
    private String slashOrgCode;
    private String slashOrgName;
    /**
     * Null means the slashline is not resolved. Any OrgInfo is accepted, and it is not compared
     * with organismList here.
     */
    private OrgInfo resolvedOrganism;
    private OrgInfo[] organismList;

    public SlashlineOrgInfo(KBHandle kBHandle, String slashOrgCode, String slashOrgName, OrgInfo resolvedOrganism, OrgInfo[] organismList) {
        this.kBHandle = kBHandle;
        this.slashOrgCode = slashOrgCode;
        this.slashOrgName = slashOrgName;
        this.resolvedOrganism = resolvedOrganism;
        // The array is stored as passed, with no copy made.
        this.organismList = organismList;
    }

    public KBHandle getKBHandle() {
        return kBHandle;
    }

    public String getSlashOrgCode() {
        return slashOrgCode;
    }

    public String getSlashOrgName() {
        return slashOrgName;
    }

    public OrgInfo getResolvedOrganism() {
        return resolvedOrganism;
    }

    /**
     * Passing null clears the resolution.
     */
    public void setResolvedOrganism(OrgInfo resolvedOrganism) {
        this.resolvedOrganism = resolvedOrganism;
    }

    public OrgInfo[] getOrganismList() {
        return organismList;
    }
}
