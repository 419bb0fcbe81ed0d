/*
 * Mutable value holding a card name and a growing list of drug names in report order. Drug lists
 * are appended through addDrugsToSortOrder, so the order of those calls becomes the order of the
 * result.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The order in which the drugs of an AST card (or of a pair of cards) are reported: the card name
 * and the drug names in order.
 */
public class ASTCardDrugSortOrder extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String astCardName;
    /**
     * Starts empty. The getter returns this live list and the setter adopts the caller's list
     * without copying, so changes made on either side show on both.
     */
    private List<String> orderedDrugNames = new ArrayList<String>();

    public ASTCardDrugSortOrder() {
    }

    public String getAstCardName() {
        return astCardName;
    }

    public void setAstCardName(String astCardName) {
        this.astCardName = astCardName;
    }

    public List<String> getOrderedDrugNames() {
        return orderedDrugNames;
    }

    public void setOrderedDrugNames(List<String> orderedDrugNames) {
        this.orderedDrugNames = orderedDrugNames;
    }

    /** Appends the drug names, in their order, after those already in the sort order. */
    public void addDrugsToSortOrder(List<String> drugList) {
        // A null list adds nothing and duplicate names are kept, e.g. appending [A, B] then [B, C]
        // gives [A, B, B, C].
        if (drugList != null) {
            orderedDrugNames.addAll(drugList);
        }
    }
}
