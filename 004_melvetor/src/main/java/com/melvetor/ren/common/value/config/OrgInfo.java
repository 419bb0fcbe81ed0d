/*
 * Carries an organism's handle, code and name as a read-only value. All three are set by the
 * constructor and have only getters, so a changed organism needs a new instance.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

/**
 * An organism of the knowledge base in the configuration screens: its handle, code (mnemonic) and
 * name.
 */
public class OrgInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private KBHandle kBHandle;
    private String orgCode;
    private String orgName;

    /**
     * No argument is checked, so any of the three may be null; OrgInfoCodeComparator handles a
     * null code.
     */
    public OrgInfo(KBHandle kBHandle, String orgCode, String orgName) {
        this.kBHandle = kBHandle;
        this.orgCode = orgCode;
        this.orgName = orgName;
    }

    public KBHandle getKBHandle() {
        return kBHandle;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }
}
