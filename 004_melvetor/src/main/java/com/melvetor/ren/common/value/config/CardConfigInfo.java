/*
 * Carries one AST card's settings for the configuration screen. The identity fields, the text
 * fields and the array of DeducedDrugInfo entries are fixed by the constructor, while the modified
 * flag starts false and is the only field with a setter.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

/**
 * An AST card in the configuration: its id, code, name, category (code) and the drugs that may be
 * deduced from it, and whether the user changed it.
 */
public class CardConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private long id;
    private String cardCode;
    private String cardName;
    private String cardCategory;
    /**
     * Stored as the caller's array and returned as is by getDeducedDrugList, so changing an
     * entry's alreadyDeduced flag changes this card's list in place.
     */
    private DeducedDrugInfo[] deducedDrugList;
    private boolean modified;

    public CardConfigInfo(long id, String cardCode, String cardName, String cardCategory, DeducedDrugInfo[] deducedDrugList) {
        this.id = id;
        this.cardCode = cardCode;
        this.cardName = cardName;
        this.cardCategory = cardCategory;
        this.deducedDrugList = deducedDrugList;
    }

    public long getId() {
        return id;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCardName() {
        return cardName;
    }

    /** The code of the card category. */
    public String getCardCategory() {
        return cardCategory;
    }

    public DeducedDrugInfo[] getDeducedDrugList() {
        return deducedDrugList;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
