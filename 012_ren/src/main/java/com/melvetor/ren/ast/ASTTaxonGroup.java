package com.melvetor.ren.ast;

import java.io.Serializable;

public class ASTTaxonGroup implements Serializable {

	private static final long serialVersionUID = 1L;
}
