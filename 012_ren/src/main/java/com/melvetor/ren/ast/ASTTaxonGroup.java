/*
 * Holds an id and a code for an AST taxon group; only the code has a getter.
 */
package com.melvetor.ren.ast;

import java.io.Serializable;

/**
 * A taxon group of the AST knowledge base, named by its group code ("A" and the card class code).
 */
public class ASTTaxonGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String taxonGroupCode;

	public String getTaxonGroupCode() {
		return taxonGroupCode;
	}
}
