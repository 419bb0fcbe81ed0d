/*
 * Read-only summary of an AST card definition for listings; it has no wells, deduced drugs or
 * superflex pairs.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.util.LocalizedDate;

/**
 * An AST card definition as listed: its code and name, its category code, who created it and
 * when, and whether it is a vet card.
 */
public interface ASTCardDefinitionBase {
    String getCardCode();
    String getCardName();
    String getCode();
    String getCreator();
    LocalizedDate getDateEntered();
    boolean isVetCard();
}
