/*
 * One drug entry in a card's list in ASTCardDefinitionOrganizer: the drug name, plus a flag that
 * is true for deduced drugs and false for drugs taken from the card's antibiotic wells.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

/** A drug of an AST card: its name and whether the card deduces it rather than tests it. */
public class ASTCardDefinitionOrganizerInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final String drugName;
    private final boolean deduced;

    public ASTCardDefinitionOrganizerInfo(String drugName, boolean deduced) {
        this.drugName = drugName;
        this.deduced = deduced;
    }

    public boolean isDeduced() {
        return deduced;
    }

    public String getDrugName() {
        return drugName;
    }
}
