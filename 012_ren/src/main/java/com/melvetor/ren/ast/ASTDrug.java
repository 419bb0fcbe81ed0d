/*
 * Knowledge-base record of one AST drug: its identifiers, type flags, well map text, its KBDrug
 * and string-keyed maps of MIC ranges. It has getters only. Its list and map getters hand out the
 * live collections, so a caller that adds to them changes this drug.
 */
package com.melvetor.ren.ast;

import com.melvetor.ren.commonkb.KBDrug;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does not override equals or hashCode, so lists and sets of ASTDrug compare drugs by identity.
 */
public class ASTDrug implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * True for a drug that marks a control well; RenASTCardDefinition.getTestedDrugs skips such
	 * drugs.
	 */
	private boolean controlWellDrugType;
	private boolean deducedDrugType;
	private int drugBCD;
	private String drugControl;
	private String drugMap;
	private KBDrug drugPOJO;
	private String drugType;
	/**
	 * Starts empty rather than null, so callers can iterate it without a check.
	 */
	private List<ASTDrug> equivalentDrugs = new ArrayList<>();
	private String formulation;
	/**
	 * String-keyed MIC ranges; like mtxSelectMap, it starts empty rather than null.
	 */
	private Map<String,GPAInterpAlgo> gpaAlgoMap = new HashMap<>();
	private long id;
	private String mnemo;
	private String mnemoForAES;
	private Map<String,MtxSelect> mtxSelectMap = new HashMap<>();
	private String name;
	private String productClass;
	private String shortName;
	private int wellCount;

	public boolean isControlWellDrugType() {
		return controlWellDrugType;
	}

	public boolean isDeducedDrugType() {
		return deducedDrugType;
	}

	public int getDrugBCD() {
		return drugBCD;
	}

	public String getDrugControl() {
		return drugControl;
	}

	/** @return the well map characters of one well of the drug */
	public String getDrugMap() {
		return drugMap;
	}

	public KBDrug getDrugPOJO() {
		return drugPOJO;
	}

	public String getDrugType() {
		return drugType;
	}

	public List<ASTDrug> getEquivalentDrugs() {
		return equivalentDrugs;
	}

	public String getFormulation() {
		return formulation;
	}

	public Map<String,GPAInterpAlgo> getGpaAlgoMap() {
		return gpaAlgoMap;
	}

	public long getId() {
		return id;
	}

	public String getMnemo() {
		return mnemo;
	}

	public String getMnemoForAES() {
		return mnemoForAES;
	}

	public Map<String,MtxSelect> getMtxSelectMap() {
		return mtxSelectMap;
	}

	public String getName() {
		return name;
	}

	public String getProductClass() {
		return productClass;
	}

	public String getShortName() {
		return shortName;
	}

	public int getWellCount() {
		return wellCount;
	}
}
