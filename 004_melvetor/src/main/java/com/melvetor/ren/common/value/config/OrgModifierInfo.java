package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class OrgModifierInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String orgQuantity;
    private int id;
    private boolean predefined;
    private String orgModifier;
    private String predefinedText;
    private boolean deleted;

    public OrgModifierInfo(String arg0, Object arg1) {
        // UNUSED arg0
        // UNUSED arg1
    }

    public OrgModifierInfo() {
    }

    public String getOrgQuantity() {
        return orgQuantity;
    }

    public void setOrgQuantity(String orgQuantity) {
        this.orgQuantity = orgQuantity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPredefined() {
        return predefined;
    }

    public void setPredefined(boolean predefined) {
        this.predefined = predefined;
    }

    public String getOrgModifier() {
        return orgModifier;
    }

    public void setOrgModifier(String orgModifier) {
        this.orgModifier = orgModifier;
    }

    public void setPredefinedText(String predefinedText) {
        this.predefinedText = predefinedText;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
