/*
 * A serializable bean filled through setters. The two has-checks read the source-drug list and the
 * phenotype list independently, so both can be true when both were recorded.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.domain.ast.RenDrug;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a drug result was deduced for one infection site: by equivalence with other drugs (with
 * the rules that applied) or from phenotypes.
 */
public class RenAESDeductionMethod implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private List<RenDrug> drugs = new ArrayList<>();
	private List<QualifiedPhenotype> phenotypes = new ArrayList<>();
	/**
	 * Stays null until set. The array is stored and returned as it is, without copying.
	 */
	private int[] ruleNumbers;

	/** True when source drugs were recorded, i.e. the result was deduced by equivalence. */
	public boolean hasDeductionByEquivalence() {
		// A null list and an empty list both mean no equivalence, for example after
		// setDrugs(null).
		return drugs != null && !drugs.isEmpty();
	}

	/** True when phenotypes were recorded, i.e. the result was deduced from phenotypes. */
	public boolean hasDeductionByPhenotype() {
		return phenotypes != null && !phenotypes.isEmpty();
	}

	public List<RenDrug> getDrugs() {
		return drugs;
	}

	public void setDrugs(List<RenDrug> drugs) {
		this.drugs = drugs;
	}

	public List<QualifiedPhenotype> getPhenotypes() {
		return phenotypes;
	}

	public void setPhenotypes(List<QualifiedPhenotype> phenotypes) {
		this.phenotypes = phenotypes;
	}

	public int[] getRuleNumbers() {
		return ruleNumbers;
	}

	public void setRuleNumbers(int[] ruleNumbers) {
		this.ruleNumbers = ruleNumbers;
	}
}
