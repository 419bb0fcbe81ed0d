package com.melvetor.ren.ast;

import com.melvetor.ren.domain.GenericDA;

/**
 * The data access interface for the ASTCardCatalog domain object.
 */
public interface ASTCardCatalogDA extends GenericDA<ASTCardCatalog, Long> {
}
