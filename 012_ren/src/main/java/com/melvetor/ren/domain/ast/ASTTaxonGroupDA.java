/*
 * Adds lookup of an AST taxon group by its group code.
 */
package com.melvetor.ren.domain.ast;

import com.melvetor.ren.ast.ASTTaxonGroup;
import com.melvetor.ren.domain.GenericDA;

public interface ASTTaxonGroupDA extends GenericDA<ASTTaxonGroup, Long> {
    ASTTaxonGroup getTaxonGroupByGroupCode(String taxonGroupCode);
}
