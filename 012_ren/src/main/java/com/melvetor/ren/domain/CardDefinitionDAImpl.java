/*
 * Queries non-deleted AST card definitions by the drugs in their flex lists and tells registered
 * listeners whenever a card definition is saved or deleted. Listeners are kept per instance and
 * receive no data, only a dataChanged call.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.common.value.drug.AstDrugKeyData;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

/**
 * GenericDAImpl implementation for the {@link RenASTCardDefinition} class.
 */
public class CardDefinitionDAImpl extends GenericDAImpl<RenASTCardDefinition, Long> implements CardDefinitionDA {

    /**
     * Listeners are kept in registration order; duplicates are allowed, so one added twice is
     * called twice per change.
     */
    private List<CardDefinitionEventListener> cardDefinitionEventListeners = new ArrayList<CardDefinitionDA.CardDefinitionEventListener>();
    
    /**
     * Given an ASTDrug return the cardDefinitions that use it.
     * 
     * @param astDrug The ASTDrug
     * @return A list of found ASTCardDefinition
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<RenASTCardDefinition> getASTCardDefsByAstDrug(ASTDrug astDrug) {

        // The nested criteria joins flexList; the astDrug restriction applies to flex list entries
        // while deleted = false applies to the card.
        final List<RenASTCardDefinition> searchResults = newCriteria().add(Restrictions.eq("deleted", false))
                .createCriteria("flexList").add(Restrictions.eq("astDrug", astDrug)).list();

        return searchResults;
    }
    
    
    @Override
    public List<RenASTCardDefinition> findCardsWithASTDrugs(List<AstDrugKeyData> removedASTDrugs) {
        
        // Non-deleted cards whose flex list holds a drug matching any of the given formulation/product class pairs
        if (removedASTDrugs.isEmpty()) {
            // Returns before building the query, so no database call is made for an empty list.
            return new ArrayList<RenASTCardDefinition>();
        }
        Criteria criteria = newCriteria();
        // Chained joins go card, flexList, astDrug; restrictions added to astDrugCriteria refer to
        // drug properties.
        Criteria astDrugCriteria = criteria.add(Restrictions.eq("deleted", false)).createCriteria("flexList")
                .createCriteria("astDrug");
        
        Disjunction formulationProductClassCriteria = Restrictions.disjunction();
        for (AstDrugKeyData key : removedASTDrugs) {
            // Each key becomes one pair; two keys give (formulation = f1 and productClass = p1) or
            // (formulation = f2 and productClass = p2).
            formulationProductClassCriteria.add(Restrictions.and(Restrictions.eq("formulation", key.getFormulation()),
                    Restrictions.eq("productClass", key.getProductClass())));
        }
        
        astDrugCriteria.add(formulationProductClassCriteria);

        @SuppressWarnings("unchecked")
        List<RenASTCardDefinition> result = criteria.list();
        return result;
    }


    @Override
    public RenASTCardDefinition save(RenASTCardDefinition entity) {
        RenASTCardDefinition astCardDefinition = super.save(entity);
        // Listeners are notified only after super.save returns.
        notifyListeners();
        return astCardDefinition;
    }


    @Override
    public void delete(RenASTCardDefinition entity) {
        // Here listeners are called before super.delete runs, so during dataChanged the card may
        // still be present.
        notifyListeners();
        super.delete(entity);
    }
    
    @Override
    public void addEventListener(CardDefinitionEventListener  cardDefinitionEventListener){
        this.cardDefinitionEventListeners.add(cardDefinitionEventListener);
    }

    @Override
    public void removeEventListener(CardDefinitionEventListener cardDefinitionEventListeners){
        this.cardDefinitionEventListeners.remove(cardDefinitionEventListeners);
    }
    
    private void notifyListeners(){
        // The list is iterated directly, so a listener must not add or remove listeners inside
        // dataChanged.
        for(CardDefinitionEventListener listener : cardDefinitionEventListeners){
            listener.dataChanged();
        }
    }
}
