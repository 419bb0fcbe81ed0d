/*
 * One flex of an AST card: the drug it tests, its QC expectations, its card code, its manufacture
 * sequence and its well definitions, whose count is read from the list.
 */
package com.melvetor.ren.ast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenASTFlex implements Serializable {

	private static final long serialVersionUID = 1L;

	private ASTDrug astDrug;
	private ASTQCAntibiotic astQCAntibiotic;
	private String cardCode;
	private int manufactureSequence;
	/**
	 * Written only by setWellDefinitions; getWellCount does not read it.
	 */
	private int wellCount;
	private List<RenASTWellDefinition> wellDefinitions = new ArrayList<>();

	public ASTDrug getAstDrug() {
		return astDrug;
	}

	public void setAstDrug(ASTDrug astDrug) {
		this.astDrug = astDrug;
	}

	public ASTQCAntibiotic getAstQCAntibiotic() {
		return astQCAntibiotic;
	}

	public void setAstQCAntibiotic(ASTQCAntibiotic astQCAntibiotic) {
		this.astQCAntibiotic = astQCAntibiotic;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public int getManufactureSequence() {
		return manufactureSequence;
	}

	public void setManufactureSequence(int manufactureSequence) {
		this.manufactureSequence = manufactureSequence;
	}

	/**
	 * @return the number of wells of the flex: its well definitions
	 */
	public int getWellCount() {
		// Counted live from the list, so wells added through getWellDefinitions show up here at
		// once.
		return wellDefinitions.size();
	}

	public List<RenASTWellDefinition> getWellDefinitions() {
		return wellDefinitions;
	}

	public void setWellDefinitions(List<RenASTWellDefinition> wellDefinitions) {
		this.wellDefinitions = wellDefinitions;
		// With a null list, the field is assigned first and then size() throws
		// NullPointerException.
		this.wellCount = wellDefinitions.size();
	}
}
