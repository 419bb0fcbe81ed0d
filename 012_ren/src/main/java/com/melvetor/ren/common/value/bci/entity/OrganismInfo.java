/*
 * Describes one organism: its code, name, origin, an optional shared host code and a selected
 * flag. Both constructors leave organismOrigin null and selectedOrg false until set, and accept
 * hands the object to the visitor's OrganismInfo overload.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.enums.OrganismSourceEnum;

public class OrganismInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private OrganismSourceEnum organismOrigin;
    private String code;
    private String name;
    private String multiHostCode;
    /**
     * Defaults to false; nothing in this class changes it except setSelectedOrg.
     */
    private boolean selectedOrg;

    public OrganismInfo() {
    }

    public OrganismInfo(String code, String name, String multiHostCode) {
        this.code = code;
        this.name = name;
        this.multiHostCode = multiHostCode;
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

    /** The host code the organism shares with others (when several organisms map to one host code). */
    public String getMultiHostCode() {
        return multiHostCode;
    }

    public void setMultiHostCode(String multiHostCode) {
        this.multiHostCode = multiHostCode;
    }

    /**
     * False for both null and the empty string, so callers can test this instead of checking
     * getMultiHostCode themselves; for example "" gives false while " " (one space) gives true,
     * since the length is taken without trimming.
     */
    public boolean hasMultiHostCode() {
        return multiHostCode != null && multiHostCode.length() > 0;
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
