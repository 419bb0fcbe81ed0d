package com.melvetor.ren.domain;

import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.common.value.drug.AstDrugKeyData;

import java.util.List;

/**
 * GenericDA interface definition for the {@link RenASTCardDefinition} class.
 */
public interface CardDefinitionDA extends GenericDA<RenASTCardDefinition, Long> {

    /**
     * Given an ASTDrug return the cardDefinitions that use it.
     * 
     * @param astDrug The ASTDrug
     * @return A list of found ASTCardDefinition
     */
    List<RenASTCardDefinition> getASTCardDefsByAstDrug(ASTDrug astDrug);

    /**
     * Listeners are told when card definitions are saved or deleted through this DA.
     */
    void addEventListener(CardDefinitionEventListener  cardDefinitionEventListener);
    void removeEventListener(CardDefinitionEventListener cardDefinitionEventListener);
    
    /**
     * Finds non-deleted cards that use any drug whose formulation and product class match one of
     * the given keys.
     */
    List<RenASTCardDefinition> findCardsWithASTDrugs(List<AstDrugKeyData> asTDrugs);
    
    interface CardDefinitionEventListener {
        void dataChanged();
    }

}
