package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.hibernate.KBHandle;

public class OrganismInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    protected String orgCode;
    protected String orgShortName;
    protected String organismName;
    protected KBHandle organismHandle;
    protected OrganismSourceEnum orgOrigin;
    protected boolean bciOrganism;
    protected String aesCode;
    protected String name;
    protected String organismCode;
    protected Object key;

    public OrganismInfo() {
    }

    public OrganismInfo(KBHandle organismHandle, String name, String orgShortName, String organismCode, String aesCode) {
        this.organismHandle = organismHandle;
        this.name = name;
        this.orgShortName = orgShortName;
        this.organismCode = organismCode;
        this.aesCode = aesCode;
    }

    public OrganismInfo(Object arg0, String name, String orgShortName, String organismCode, String aesCode, Object key) {
        this.name = name;
        this.orgShortName = orgShortName;
        this.organismCode = organismCode;
        this.aesCode = aesCode;
        this.key = key;
        // UNUSED arg0
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public String getOrganismName() {
        return organismName;
    }

    public void setOrganismName(String organismName) {
        this.organismName = organismName;
    }

    public KBHandle getOrganismHandle() {
        return organismHandle;
    }

    public void setOrganismHandle(KBHandle organismHandle) {
        this.organismHandle = organismHandle;
    }

    public OrganismSourceEnum getOrgOrigin() {
        return orgOrigin;
    }

    public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
        this.orgOrigin = orgOrigin;
    }

    public boolean isBciOrganism() {
        return bciOrganism;
    }

    public void setBciOrganism(boolean bciOrganism) {
        this.bciOrganism = bciOrganism;
    }

    public void setAesCode(String aesCode) {
        this.aesCode = aesCode;
    }
}
