/*
 * Read-only view of a registered AST card type. ASTCardDefinitionOrganizer keys its maps by the
 * name and matches pairs by the card code. It reads the well, deduced-drug and superflex-pair
 * arrays, treating each as empty when null.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.util.LocalizedDate;

/**
 * A registered AST card type: its code and name, its type (the product class of its drugs), who
 * created it and when, its antibiotic wells, the drugs it deduces and the superflex pairs it makes with other cards.
 */
public interface ASTCardDefinition {
    String getCardCode();
    String getName();
    String getType();
    String getCreatorUserID();
    LocalizedDate getDateEntered();
    SuperFlexPair[] getSuperFlexPairs();
    boolean isVetCard();
    AntibioticWellInfo[] getAntibioticWellInfo();
    DrugSummary[] getDeducedDrugs();
}
