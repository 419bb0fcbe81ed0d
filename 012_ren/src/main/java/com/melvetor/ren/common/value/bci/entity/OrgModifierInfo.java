/*
 * Holds the modifier code, quantity text and optional predefined text of an organism quantity;
 * only the modifier can change after construction, since quantity and predefinedText have no
 * setters.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.common.value.AbstractValueObject;

/**
 * The organism quantity (modifier) of an identification sent to the host: the modifier code, the
 * quantity text and, for a predefined modifier, its predefined text.
 */
public class OrgModifierInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String modifier;
    private String quantity;
    private String predefinedText;

    /**
     * Passing null predefinedText makes isPredefined false for the object's whole life; an empty
     * string still counts as predefined, because the check looks only for null.
     */
    public OrgModifierInfo(String modifier, String quantity, String predefinedText) {
        this.modifier = modifier;
        this.quantity = quantity;
        this.predefinedText = predefinedText;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getQuantity() {
        return quantity;
    }

    /** True for one of the predefined modifiers (those have a predefined text). */
    public boolean isPredefined() {
        return predefinedText != null;
    }

    public String getPredefinedText() {
        return predefinedText;
    }
}
