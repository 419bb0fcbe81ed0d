/*
 * Adds to the generic ASTAssay data access a count of how often a card definition is used.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.ren.domain.GenericDA;

public interface ASTAssayDA extends GenericDA<ASTAssay, Long> {

    int countCardDefinitionUsage(Long cardDefinitionId);
}
