/*
 * Knowledge-base record of a non-antibiotic test: an id, one TestResultInterpretation each for
 * positive and negative results, and the AST drugs that carry it, with plain getters and setters.
 */
package com.melvetor.ren.bs.ast;

import com.melvetor.ren.ast.ASTDrug;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A non-antibiotic test of the AST knowledge base (a screen or a test well read as positive or
 * negative): how its positive and its negative results are interpreted, and the AST drugs that
 * carry it.
 */
public class NonAntibioticTestResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until assigned.
	 */
	private Long id;
	private TestResultInterpretation positiveResult;
	private TestResultInterpretation negativeResult;
	/**
	 * Starts empty; because ASTDrug does not override equals, two separate instances with the same
	 * mnemo both stay in the set.
	 */
	private Set<ASTDrug> astDrugs = new HashSet<ASTDrug>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return how a positive result is interpreted
	 */
	public TestResultInterpretation getPositiveResult() {
		return positiveResult;
	}

	public void setPositiveResult(TestResultInterpretation positiveResult) {
		this.positiveResult = positiveResult;
	}

	/**
	 * @return how a negative result is interpreted
	 */
	public TestResultInterpretation getNegativeResult() {
		return negativeResult;
	}

	public void setNegativeResult(TestResultInterpretation negativeResult) {
		this.negativeResult = negativeResult;
	}

	/**
	 * @return the AST drugs that carry this test
	 */
	public Set<ASTDrug> getAstDrugs() {
		return astDrugs;
	}

	/**
	 * Stores the given set itself, replacing the starting empty set.
	 */
	public void setAstDrugs(Set<ASTDrug> astDrugs) {
		this.astDrugs = astDrugs;
	}
}
