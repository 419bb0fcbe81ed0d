package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.Id;

public class CardConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Id id;
    private String cardName;
    private DeducedDrugInfo[] deducedDrugList;
    private String cardCode;
    private Object cardCategory;
    private boolean modified;
    private String code;

    public CardConfigInfo(Id id, String cardCode, String cardName, String code, DeducedDrugInfo[] deducedDrugList) {
        this.id = id;
        this.cardCode = cardCode;
        this.cardName = cardName;
        this.code = code;
        this.deducedDrugList = deducedDrugList;
    }

    public Id getId() {
        return id;
    }

    public String getCardName() {
        return cardName;
    }

    public DeducedDrugInfo[] getDeducedDrugList() {
        return deducedDrugList;
    }

    public String getCardCode() {
        return cardCode;
    }

    public Object getCardCategory() {
        return cardCategory;
    }

    public void setCardCategory(Object cardCategory) {
        this.cardCategory = cardCategory;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
