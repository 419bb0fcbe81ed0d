/*
 * Describes one organism modifier row: an editable code and quantity text, a database id and two
 * flags. Whether the row is predefined is not stored. It is derived from predefinedText, so
 * setting that text changes what isPredefined returns.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

/**
 * An organism quantity (organism modifier) of the general configuration: its code, its text, the
 * text it was delivered with (predefined ones only) and whether it has been deleted. Id 0 marks
 * one not saved yet.
 */
public class OrgModifierInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors leave this at 0 until setId assigns a saved value.
     */
    private long id;
    private String orgModifier;
    private String orgQuantity;
    private String predefinedText;
    private boolean deleted;

    /**
     * Leaves id at 0, predefinedText null and deleted false, so a new modifier is neither
     * predefined nor deleted.
     */
    public OrgModifierInfo(String orgModifier, String orgQuantity) {
        this.orgModifier = orgModifier;
        this.orgQuantity = orgQuantity;
    }

    public OrgModifierInfo() {
    }

    public String getOrgQuantity() {
        return orgQuantity;
    }

    public void setOrgQuantity(String orgQuantity) {
        this.orgQuantity = orgQuantity;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** A predefined organism quantity is one delivered with a text of its own; it cannot be deleted. */
    public boolean isPredefined() {
        // Null or "   " gives false, while any text with a non-space character gives true.
        return predefinedText != null && predefinedText.trim().length() > 0;
    }

    public String getOrgModifier() {
        return orgModifier;
    }

    public void setOrgModifier(String orgModifier) {
        this.orgModifier = orgModifier;
    }

    public String getPredefinedText() {
        return predefinedText;
    }

    public void setPredefinedText(String predefinedText) {
        this.predefinedText = predefinedText;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
