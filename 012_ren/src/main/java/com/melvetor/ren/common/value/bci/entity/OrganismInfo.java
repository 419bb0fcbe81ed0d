package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.enums.OrganismSourceEnum;

public class OrganismInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private OrganismSourceEnum organismOrigin;
    private String code;
    private String name;
    private boolean multiHostCode;
    private boolean selectedOrg;

    public OrganismInfo() {
    }

    public OrganismInfo(String code, String name, String arg2) {
        this.code = code;
        this.name = name;
        // UNUSED arg2
    }

    public OrganismSourceEnum getOrganismOrigin() {
        return organismOrigin;
    }

    public void setOrganismOrigin(OrganismSourceEnum organismOrigin) {
        this.organismOrigin = organismOrigin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getMultiHostCode() {
        return multiHostCode;
    }

    public void setMultiHostCode(boolean multiHostCode) {
        this.multiHostCode = multiHostCode;
    }

    public boolean isSelectedOrg() {
        return selectedOrg;
    }

    public void setSelectedOrg(boolean selectedOrg) {
        this.selectedOrg = selectedOrg;
    }

    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
