package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

public class SlashlineOrgInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object slashOrgCode;
    private OrgInfo resolvedOrganism;
    private String slashOrgName;
    private KBHandle kBHandle;
    private OrgInfo[] organismList;
    private String organismCode;

    public SlashlineOrgInfo(KBHandle kBHandle, String organismCode, String slashOrgName, Object arg3, OrgInfo[] organismList) {
        this.kBHandle = kBHandle;
        this.organismCode = organismCode;
        this.slashOrgName = slashOrgName;
        this.organismList = organismList;
        // UNUSED arg3
    }

    public Object getSlashOrgCode() {
        return slashOrgCode;
    }

    public void setSlashOrgCode(Object slashOrgCode) {
        this.slashOrgCode = slashOrgCode;
    }

    public OrgInfo getResolvedOrganism() {
        return resolvedOrganism;
    }

    public void setResolvedOrganism(OrgInfo resolvedOrganism) {
        this.resolvedOrganism = resolvedOrganism;
    }

    public String getSlashOrgName() {
        return slashOrgName;
    }

    public KBHandle getKBHandle() {
        return kBHandle;
    }

    public OrgInfo[] getOrganismList() {
        return organismList;
    }
}
