package com.melvetor.ndu.module;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.springframework.transaction.annotation.Transactional;

/**
 * A Data Service that uses service layer methods to find 
 * issues with data resulting from the removal of ast drugs and to remove the affected
 * isolates and card definitions.
 *
 */
public class RemovedASTDrugDataRemoverDSImpl implements RemovedASTDrugDataRemoverDS {

    /**
     * Both services are injected through the setters and must be set before any method is called.
     */
    private CardDefinitionBS cardDefinitionBS;
    private IsolateBS isolateBS;

    private Logger LOGGER = Logger.getLogger(RemovedASTDrugDataRemoverDSImpl.class.getName());
    
    /**
     * Find cards that are tied to one or more astdrugs that were removed
     */
    @Override
    @Transactional(readOnly=true)
    public List<RenASTCardDefinition> findCardsWithRemovedASTDrugs() {
        List<RenASTCardDefinition> cardsToRemove = new ArrayList<RenASTCardDefinition>();
        // Loads every AST card definition and logs each one, so the log grows with the number of
        // cards.
        RenASTCardDefinition[] allCards = cardDefinitionBS.getASTCardDefinitions();
        LOGGER.info("Checking " + allCards.length + " cards");
        for (RenASTCardDefinition cardDefinition :allCards) {
            LOGGER.info("Checking card: " + cardDefinition.getCardName() + " - it has " + cardDefinition.getFlexList().size() + " drugs");
            for (RenASTFlex astFlex : cardDefinition.getFlexList()) {
                // A flex with a null drug marks a drug that was removed. The break adds each card
                // at most once, even when several of its drugs are missing.
                if (astFlex.getAstDrug() == null) {
                    //we've got a card that is linked to a drug that has been removed
                    cardsToRemove.add(cardDefinition);
                    LOGGER.info("Card " + cardDefinition.getCardName() + " is tied to drugs that have been removed");
                    break;
                }
            }
        }
        
        return cardsToRemove;
    }

    /**
     * Find all the isolates that are tied to the given card definitions
     * see {@link #findCardsWithRemovedASTDrugs()}
     */
    @Override
    @Transactional(readOnly=true)
    public List<Isolate> findIsolatesWithCardDefinitions(List<RenASTCardDefinition> cardDefs) {
        // Runs in a read-only transaction when called through a Spring proxy.
        return isolateBS.findIsolatesWithCardDefinitions(cardDefs);
    }

    
    /**
     * Soft-deletes the isolate and returns the assays that could not be removed.  See {@link RemoveFailures}
     */
    @Override
    @Transactional
    public List<FailedToRemoveAssayInfo> removeIsolate (Isolate isolate)
    {
      // Each removal runs in its own read-write transaction when called through a Spring proxy, so
      // earlier removals stay committed if a later one fails.
      return isolateBS.deleteIsolateSoftly(isolate);
    }
    
    /**
     * Soft-deletes the card definition
     */
    @Override
    @Transactional
    public void removeCardDefinition(RenASTCardDefinition cardDefinition) {
        // Soft-deletes the card. The whole card is marked, not just the flex entries that link to
        // removed drugs.
        cardDefinitionBS.softDeleteCard(cardDefinition);
    }
    
    /**
     * Service layer
     * @param cardDefinitionBS
     */
    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }

    
    /**
     * Service layer
     */
    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

}
