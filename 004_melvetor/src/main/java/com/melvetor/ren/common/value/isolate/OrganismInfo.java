/*
 * Carries the identity and naming of an organism as a plain serializable value. Three constructors
 * fill the handle and names, with or without a key, and the remaining fields are set afterwards
 * through setters. The QC and slashline organism subclasses reuse these protected fields and
 * constructors. Nothing is validated, so any reference field may be null.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.hibernate.Id;

/**
 * An organism as the results show it: the handle of the organism (a result taxon or a knowledge
 * base organism), its name, short name, organism code and AES code, where it came from and whether
 * it was downloaded from the host (BCI).
 */
public class OrganismInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    protected Id organismHandle;
    protected String organismName;
    protected String orgShortName;
    protected String orgCode;
    protected String aesCode;
    /**
     * Set only by the six-argument constructor; it is 0 when the object is built any other way.
     */
    protected int key;
    /**
     * No constructor sets this, so it stays null until setOrgOrigin is called.
     */
    protected OrganismSourceEnum orgOrigin;
    /**
     * False unless setBciOrganism is called.
     */
    protected boolean bciOrganism;

    /**
     * Leaves every field at its default (null, 0 or false), for code that fills the object through
     * setters.
     */
    public OrganismInfo() {
    }

    public OrganismInfo(Id organismHandle, String organismName, String orgShortName, String orgCode, String aesCode) {
        this.organismHandle = organismHandle;
        this.organismName = organismName;
        this.orgShortName = orgShortName;
        this.orgCode = orgCode;
        this.aesCode = aesCode;
    }

    public OrganismInfo(Id organismHandle, String organismName, String orgShortName, String orgCode, String aesCode, int key) {
        // Delegates so the five shared fields are assigned in one place before key is added.
        this(organismHandle, organismName, orgShortName, orgCode, aesCode);
        this.key = key;
    }

    public Id getOrganismHandle() {
        return organismHandle;
    }

    public void setOrganismHandle(Id organismHandle) {
        this.organismHandle = organismHandle;
    }

    public String getOrganismName() {
        return organismName;
    }

    public void setOrganismName(String organismName) {
        this.organismName = organismName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setAesCode(String aesCode) {
        this.aesCode = aesCode;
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
}
