/*
 * Adds to the base AES result the per-site deduction methods, the per-site original AES call, a
 * filtered flag and a sort code. Both maps are keyed by InfectionSite and so rely on its
 * key-and-name equality. They start empty, but their setters replace them with the caller's map as
 * given, without copying.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import java.util.HashMap;
import java.util.Map;

/**
 * A drug that was not on the card but whose category call the expert system deduced, with how
 * it was deduced per infection site.
 */
public class RenAESDeducedDrugResult extends RenAESResult {

	private static final long serialVersionUID = 1L;

	/**
	 * The getter hands out this live map, so changes made through it change this result.
	 */
	private Map<InfectionSite,RenAESDeductionMethod> deductionMethod = new HashMap<>();
	private boolean filtered;
	private Map<InfectionSite,RenAesTherapeuticInterpretation> originalAESCategoryCall = new HashMap<>();
	private int sortCode;

	public Map<InfectionSite,RenAESDeductionMethod> getDeductionMethod() {
		return deductionMethod;
	}

	public void setDeductionMethod(Map<InfectionSite,RenAESDeductionMethod> deductionMethod) {
		this.deductionMethod = deductionMethod;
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

	public void setOriginalAESCategoryCall(Map<InfectionSite,RenAesTherapeuticInterpretation> originalAESCategoryCall) {
		this.originalAESCategoryCall = originalAESCategoryCall;
	}

	public int getSortCode() {
		return sortCode;
	}

	public void setSortCode(int sortCode) {
		this.sortCode = sortCode;
	}
}
