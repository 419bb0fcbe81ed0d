package com.melvetor.ndu.module;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

/**
 * Interface declaration for that handles the database interaction to find issues and correct them.  
 * 
 *
 */
public interface RemovedASTDrugDataRemoverDS 
{

    
    /**
     * Returns AST cards linked to at least one removed drug.
     */
    List<RenASTCardDefinition> findCardsWithRemovedASTDrugs();
    
    List<Isolate> findIsolatesWithCardDefinitions(List<RenASTCardDefinition> cards);
    
    /**
     * Returns the assays that could not be removed with the isolate.
     */
    List<FailedToRemoveAssayInfo>  removeIsolate(Isolate isolate);
    
    void removeCardDefinition(RenASTCardDefinition cardDefinition);
}
