package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.domain.ast.RenDrug;
import java.util.HashMap;
import java.util.Map;

public class RenAESDeducedDrugResult extends RenAESResult {

	private static final long serialVersionUID = 1L;

	private Map<InfectionSite,RenAESDeductionMethod> deductionMethod = new HashMap<>();
	private boolean filtered;
	private Map<InfectionSite,RenAesTherapeuticInterpretation> originalAESCategoryCall = new HashMap<>();
	private int sortCode;
	private RenDrug testedDrug;

	public Map<InfectionSite,RenAESDeductionMethod> getDeductionMethod() {
		return deductionMethod;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public Map<InfectionSite,RenAesTherapeuticInterpretation> getOriginalAESCategoryCall() {
		return originalAESCategoryCall;
	}

	public int getSortCode() {
		return sortCode;
	}

	public void setSortCode(int sortCode) {
		this.sortCode = sortCode;
	}

	public void setTestedDrug(RenDrug testedDrug) {
		this.testedDrug = testedDrug;
	}
}
