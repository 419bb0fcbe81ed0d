package com.melvetor.ren.common.value.astmaintenance;

public interface ASTCardDefinition {

    Object getCardCode();
    Object getName();
    Object getType();
    Object getCreatorUserID();
    Object getDateEntered();
    Object getSuperFlexPairs();
    boolean isVetCard();
    Object getAntibioticWellInfo();
}
