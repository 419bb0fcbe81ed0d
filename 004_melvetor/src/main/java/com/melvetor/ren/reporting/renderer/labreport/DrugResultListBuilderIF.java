package com.melvetor.ren.reporting.renderer.labreport;

import java.io.Serializable;
import java.util.List;

/**
 * Implementations are Serializable, so any state they keep must be serializable for them to
 * serialize.
 */
public 	interface DrugResultListBuilderIF extends Serializable
{
	/**
	 * Return list displayed in selected list.
	 * 
	 * @param includingSuppressed - tells if suppressed results should be included
	 * @return List
	 */
	public List getDrugList(boolean includingSuppressed);
	
	/**
	 * return the ASTCard Count
	 * 
	 * @return the number of AST cards
	 */	
	public int getASTCardCount();	
}
