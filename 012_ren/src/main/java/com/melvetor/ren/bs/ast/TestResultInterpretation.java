/*
 * How one result of a non-antibiotic test is read: the category the AST analysis uses, plus the
 * interpretation and MIC text shown for it, held as independent values.
 */
package com.melvetor.ren.bs.ast;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

import java.io.Serializable;

/**
 * How one result (positive or negative) of a non-antibiotic test is interpreted: the
 * interpretation the AST analysis gives it, and what is displayed for it (an interpretation and a
 * MIC text).
 */
public class TestResultInterpretation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until assigned.
	 */
	private Long id;
	/**
	 * Independent of displayInterp; nothing here keeps the two equal.
	 */
	private RenAesTherapeuticInterpretation interpAST;
	private RenAesTherapeuticInterpretation displayInterp;
	/**
	 * Free text shown as the MIC; it is not parsed here.
	 */
	private String displayMIC;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the interpretation given by the AST analysis
	 */
	public RenAesTherapeuticInterpretation getInterpAST() {
		return interpAST;
	}

	public void setInterpAST(RenAesTherapeuticInterpretation interpAST) {
		this.interpAST = interpAST;
	}

	/**
	 * @return the interpretation displayed
	 */
	public RenAesTherapeuticInterpretation getDisplayInterp() {
		return displayInterp;
	}

	public void setDisplayInterp(RenAesTherapeuticInterpretation displayInterp) {
		this.displayInterp = displayInterp;
	}

	/**
	 * @return the MIC text displayed
	 */
	public String getDisplayMIC() {
		return displayMIC;
	}

	public void setDisplayMIC(String displayMIC) {
		this.displayMIC = displayMIC;
	}
}
