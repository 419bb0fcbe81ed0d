package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

public class OrgInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String orgName;
    private KBHandle kBHandle;
    private Object orgCode;
    private String mnemo;

    public OrgInfo(KBHandle kBHandle, String mnemo, String orgName) {
        this.kBHandle = kBHandle;
        this.mnemo = mnemo;
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public KBHandle getKBHandle() {
        return kBHandle;
    }

    public Object getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(Object orgCode) {
        this.orgCode = orgCode;
    }
}
