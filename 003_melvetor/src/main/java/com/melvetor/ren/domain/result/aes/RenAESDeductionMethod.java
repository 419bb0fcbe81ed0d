package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.domain.ast.RenDrug;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenAESDeductionMethod implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RenDrug> drugs = new ArrayList<>();
	private List<QualifiedPhenotype> phenotypes = new ArrayList<>();
	private int[] ruleNumbers;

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
