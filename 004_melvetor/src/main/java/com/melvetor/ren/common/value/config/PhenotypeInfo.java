package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

public class PhenotypeInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean userSelected;
    private Object orgName;
    private PhenotypeInfo organism;
    private Object kBHandle;
    private String orgCode;
    private boolean changed;
    private KBHandle handle;
    private OrgInfo orgInfo;

    public PhenotypeInfo(KBHandle handle, String name, OrgInfo orgInfo, boolean userSelected) {
        this.handle = handle;
        this.name = name;
        this.orgInfo = orgInfo;
        this.userSelected = userSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public Object getOrgName() {
        return orgName;
    }

    public void setOrgName(Object orgName) {
        this.orgName = orgName;
    }

    public PhenotypeInfo getOrganism() {
        return organism;
    }

    public void setOrganism(PhenotypeInfo organism) {
        this.organism = organism;
    }

    public Object getKBHandle() {
        return kBHandle;
    }

    public void setKBHandle(Object kBHandle) {
        this.kBHandle = kBHandle;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public boolean hasChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
