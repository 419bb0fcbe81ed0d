package com.melvetor.ren.ast;

import com.melvetor.ren.domain.GenericDAImpl;

/**
 * The data access implementation class for the ASTCardCatalog domain object.
 */
public class ASTCardCatalogDAImpl extends GenericDAImpl<ASTCardCatalog, Long> implements ASTCardCatalogDA {
}
