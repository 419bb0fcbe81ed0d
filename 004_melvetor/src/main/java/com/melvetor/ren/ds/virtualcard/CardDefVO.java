/*
 * Describes a card as a name, an optional code and an ordered, mutable list of drug definitions.
 * Every constructor routes the name and code through the setters and starts from a fresh list,
 * which addDrug and addDrugs append to in order. equals compares drugs position by position, so
 * sortDrugs, which reorders the list in place, can change equality results. Natural ordering uses
 * only the card name, ignoring case.
 */
package com.melvetor.ren.ds.virtualcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CardDefVO implements Serializable, Comparable<CardDefVO> {

    private String cardName;
    private String cardCode;
    /**
     * getDrugList returns this same list instance, so edits made by callers change the card
     * itself.
     */
    private List<DrugDefVO> drugs;

    // ---------------------------------------------------------------------------------
    /**
     * Constructor
     */
    public CardDefVO(String cardName, String cardCode, List<DrugDefVO> drugs) {
        // Fields
        this.cardName = null;
        this.cardCode = null;

        // Initialization
        setCardName(cardName);
        setCardCode(cardCode);
        // The caller's drugs are copied into a new list, so later changes to the argument list do
        // not reach the card. The argument must not be null because addDrugs iterates it.
        this.drugs = new ArrayList<DrugDefVO>();
        addDrugs(drugs);
    }

    // ---------------------------------------------------------------------------------
    /**
     * Constructor
     */
    public CardDefVO(String cardName, String cardCode) {
        this.cardName = null;
        this.cardCode = null;

        setCardName(cardName);
        setCardCode(cardCode);
        drugs = new ArrayList<DrugDefVO>();
    }

    // ---------------------------------------------------------------------------------
    /**
     * Constructor
     */
    public CardDefVO(String cardName) {
        this.cardName = null;
        this.cardCode = null;

        setCardName(cardName);
        // Cards built by name only keep a null code, which debugString prints as cardCode=null.
        setCardCode(null);
        drugs = new ArrayList<DrugDefVO>();
    }

    // ---------------------------------------------------------------------------------
    /** Sort normal and deduced drugs by DrugName. */
    public void sortDrugs() {
        if (drugs != null) {
            // Orders by DrugDefVO.compareTo, which compares drug names case-sensitively.
            // Collections.sort is stable, so drugs with equal names keep their insertion order.
            Collections.sort(drugs);
        }
    }

    public void addDrug(DrugDefVO drug) {
        drugs.add(drug);
    }

    // ---------------------------------------------------------------------------------
    /**
     * Adds a new drug list to this Card
     */
    public void addDrugs(Collection<DrugDefVO> drugCollection) {
        for (DrugDefVO drug : drugCollection) {
            addDrug(drug);
        }
    }

    // ---------------------------------------------------------------------------------
    /**
     * Retrieves the list of drugs for this Card
     */
    public List<DrugDefVO> getDrugList() {
        return drugs;
    }

    /**
     * Gets just the deduced drugs.
     */
    public List<DrugDefVO> getDeducedDrugList() {
        List<DrugDefVO> deducedDrugs = new ArrayList<DrugDefVO>();

        // The result is a new list in the original relative order, so adding to it does not change
        // the card.
        for (DrugDefVO drug : drugs) {
            if (drug.deduced) {
                deducedDrugs.add(drug);
            }
        }

        return deducedDrugs;
    }

    // ---------------------------------------------------------------------------------
    /** Returns a string representation of the object. */
    public String debugString() {
        StringBuilder b = new StringBuilder();

        b.append("cardName=" + cardName + "\n");
        b.append("cardCode=" + cardCode + "\n");

        for (DrugDefVO d : drugs) {
            b.append(d.debugString());
            b.append("\n");
        }

        return b.toString();
    }

    @Override
    public String toString() {
        return getCardName();
    }

    @Override
    public boolean equals(Object other) {
        CardDefVO b = (CardDefVO) other;
        CardDefVO a = this;

        // Names are compared exactly here, unlike compareTo, so "abc" and "ABC" compare as 0 but
        // are not equal. The card code is not compared.
        if (a.getCardName().compareTo(b.getCardName()) != 0) {
            return false;
        }

        if (a.drugs.size() != b.getDrugList().size()) {
            return false;
        }

        // Drugs are matched by index, so the same drugs in a different order make the cards
        // unequal. Drug name, product class and the enzymatic flag are not compared.
        int i = 0;
        while (i < a.drugs.size()) {
            DrugDefVO drugA = a.drugs.get(i);
            DrugDefVO drugB = b.getDrugList().get(i);

            if (drugA.drugID.compareTo(drugB.drugID) != 0) {
                return false;
            }

            if (drugA.sourceCardName.compareTo(drugB.sourceCardName) != 0) {
                return false;
            }

            if (drugA.deduced != drugB.deduced) {
                return false;
            }

            if (drugA.reportOrder != drugB.reportOrder) {
                return false;
            }

            // This check runs only when both drugs have a source card ID. The two IDs must then
            // parse as ints and also match as text. For example, "07" and "7" pass the numeric
            // test but fail the text test.
            if (drugA.sourceCardID != null && drugB.sourceCardID != null) {
                if (Integer.parseInt(drugA.sourceCardID) != Integer.parseInt(drugB.sourceCardID)) {
                    return false;
                }

                if (!drugA.sourceCardID.equals(drugB.sourceCardID)) {
                    return false;
                }
            }

            i++;
        }

        return true;
    }

    // ---------------------------------------------------------------------------------
    // Get/Set Methods
    // ---------------------------------------------------------------------------------
    /**
     * @param cardName the cardName to set
     */
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * @return the cardName
     */
    public String getCardName() {
        return cardName;
    }

    /**
     * @param cardCode the cardCode to set
     */
    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    /**
     * @return the cardCode
     */
    public String getCardCode() {
        return cardCode;
    }

    @Override
    public int compareTo(CardDefVO other) {
        // For example, "abc" and "ABC" return 0. A null card name throws here.
        return String.CASE_INSENSITIVE_ORDER.compare(this.cardName, other.cardName);
    }
}
