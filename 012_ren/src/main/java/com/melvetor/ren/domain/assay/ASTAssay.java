/*
 * Assay for an AST card. It narrows the inherited card definition to RenASTCardDefinition, links
 * the isolate it was run on and starts with an empty ASTAssayResult.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.domain.result.ASTAssayResult;

/**
 * A susceptibility (AST) card read on an instrument. Its card definition is an AST one; its
 * result holds the drug results of the analysis and of the expert system.
 */
public class ASTAssay extends Assay {

	private static final long serialVersionUID = 1L;

	private Isolate isolate;
	private ASTAssayResult result = new ASTAssayResult();

	/**
	 * @return the card definition as the AST card definition it is
	 */
	public RenASTCardDefinition getAstCardDefinition() {
		// Casts whatever the base holds, so a definition of another type set through
		// setCardDefinition throws ClassCastException here; null passes through as null.
		return (RenASTCardDefinition) getCardDefinition();
	}

	public void setAstCardDefinition(RenASTCardDefinition astCardDefinition) {
		setCardDefinition(astCardDefinition);
	}

	public Isolate getIsolate() {
		return isolate;
	}

	public void setIsolate(Isolate isolate) {
		this.isolate = isolate;
	}

	/**
	 * @return the McFarland range of the card definition, null without a definition
	 */
	public McFarlandRange getMcFarlandRange() {
		RenASTCardDefinition cardDefinition = getAstCardDefinition();
		// The null check lets callers ask before a card definition is set.
		return cardDefinition == null ? null : cardDefinition.getMcFarlandRange();
	}

	public ASTAssayResult getResult() {
		return result;
	}

	public void setResult(ASTAssayResult result) {
		this.result = result;
	}
}
