package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.common.value.AbstractValueObject;

public class OrgModifierInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String modifier;
    private String quantity;
    private boolean predefined;
    private Object predefinedText;

    public OrgModifierInfo(String modifier, String quantity, Object predefinedText) {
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

    public boolean isPredefined() {
        return predefined;
    }

    public void setPredefined(boolean predefined) {
        this.predefined = predefined;
    }

    public Object getPredefinedText() {
        return predefinedText;
    }

    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
