/*
 * Holds an organism code and short name together with valid, expired and origin flags. The
 * constructor also builds an OrganismInfo from the code and short name, which callers can replace
 * later. The multiple flag is false until it is set.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;

public class BCIOrganismInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean valid;
    private boolean expired;
    private OrganismSourceEnum orgOrigin;
    private OrganismInfo organismInfo;
    private String downloadOrganismCode;
    private boolean multiple;
    private String orgShortName;

    public BCIOrganismInfo(String downloadOrganismCode, String orgShortName, boolean valid, boolean expired, OrganismSourceEnum orgOrigin) {
        this.downloadOrganismCode = downloadOrganismCode;
        this.orgShortName = orgShortName;
        this.valid = valid;
        this.expired = expired;
        this.orgOrigin = orgOrigin;
        // the organism as downloaded: its code and short name (callers add the KB name and handle)
        this.organismInfo = new OrganismInfo(null, orgShortName, orgShortName, downloadOrganismCode, null);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isExpired() {
        return expired;
    }

    public OrganismSourceEnum getOrgOrigin() {
        return orgOrigin;
    }

    public OrganismInfo getOrganismInfo() {
        return organismInfo;
    }

    /**
     * Replaces the OrganismInfo the constructor built, so the code and name given to the
     * constructor no longer show through getOrganismInfo.
     */
    public void setOrganismInfo(OrganismInfo organismInfo) {
        this.organismInfo = organismInfo;
    }

    /**
     * Changes only this field: the OrganismInfo built in the constructor keeps the code it was
     * given, so keeping both in step also needs setOrganismInfo.
     */
    public void setDownloadOrganismCode(String downloadOrganismCode) {
        this.downloadOrganismCode = downloadOrganismCode;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }
}
