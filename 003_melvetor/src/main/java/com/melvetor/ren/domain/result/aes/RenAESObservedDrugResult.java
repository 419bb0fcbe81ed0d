/*
 * The AES result for a drug that was on the card. Beyond the inherited per-site category call, it
 * keeps the unexpertized flags, an optional MIC correction and unusual result, and the per-site
 * interpretation, correction and original AES call. It also keeps the phenotypes, a filtered flag
 * and a sort code. Only filtered and sortCode have setters, and everything else comes from the
 * full constructor. The no-argument constructor leaves maps and list empty and the rest null,
 * false or 0.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenAESObservedDrugResult extends RenAESResult {

	private static final long serialVersionUID = 1L;

	private AESUnusualResult aesUnusualResult;
	private boolean drugMissingBreakpoints;
	private boolean drugMissingRequiredTest;
	private boolean filtered;
	/**
	 * Keyed by InfectionSite, so lookups depend on its key-and-name equality.
	 */
	private Map<InfectionSite,RenAesTherapeuticInterpretation> interpretation = new HashMap<>();
	private Map<InfectionSite,RenInterpretationCorrection> interpretationCorrection = new HashMap<>();
	/**
	 * Null unless the full constructor was given one.
	 */
	private MICCorrection micCorrection;
	private Map<InfectionSite,RenAesTherapeuticInterpretation> originalAESCategoryCall = new HashMap<>();
	private List<QualifiedPhenotype> phenotypes = new ArrayList<>();
	private int sortCode;

	public RenAESObservedDrugResult() {
	}

	/**
	 * Stores every map and list as given, without copying. testedDrugMICCall becomes the
	 * interpretation map and testedDrugAESCall becomes the inherited category call, so these two
	 * per-site calls are kept apart and can differ.
	 */
	public RenAESObservedDrugResult(boolean isDrugMissingBreakpoints, boolean isDrugMissingRequiredTest,
			MICCorrection micCorrection, AESUnusualResult aesUnusualResult,
			Map<InfectionSite, RenAesTherapeuticInterpretation> testedDrugMICCall,
			Map<InfectionSite, RenInterpretationCorrection> testedDrugInterpretationCorrection,
			List<QualifiedPhenotype> allPhenotypeTBOs,
			Map<InfectionSite, RenAesTherapeuticInterpretation> originalAESCall,
			Map<InfectionSite, RenAesTherapeuticInterpretation> testedDrugAESCall) {
		this.drugMissingBreakpoints = isDrugMissingBreakpoints;
		this.drugMissingRequiredTest = isDrugMissingRequiredTest;
		this.micCorrection = micCorrection;
		this.aesUnusualResult = aesUnusualResult;
		this.interpretation = testedDrugMICCall;
		this.interpretationCorrection = testedDrugInterpretationCorrection;
		this.phenotypes = allPhenotypeTBOs;
		this.originalAESCategoryCall = originalAESCall;
		setCategoryCall(testedDrugAESCall);
	}

	/**
	 * @return true when the drug could not be expertized because it has no breakpoints
	 */
	public boolean getIsUnexpertizedDueToNoBreakPoint() {
		return drugMissingBreakpoints;
	}

	/**
	 * @return true when the drug could not be expertized because a required test is missing
	 */
	public boolean isUnexpertizedDueToMissingRequiredTest() {
		return drugMissingRequiredTest;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	/**
	 * Returns the live map, so changes through it change this result.
	 */
	public Map<InfectionSite,RenAesTherapeuticInterpretation> getInterpretation() {
		return interpretation;
	}

	public Map<InfectionSite,RenInterpretationCorrection> getInterpretationCorrection() {
		return interpretationCorrection;
	}

	public MICCorrection getMicCorrection() {
		return micCorrection;
	}

	public Map<InfectionSite,RenAesTherapeuticInterpretation> getOriginalAESCategoryCall() {
		return originalAESCategoryCall;
	}

	public List<QualifiedPhenotype> getPhenotypes() {
		return phenotypes;
	}

	public int getSortCode() {
		return sortCode;
	}

	public void setSortCode(int sortCode) {
		this.sortCode = sortCode;
	}

	public AESUnusualResult getUnusualResult() {
		return aesUnusualResult;
	}
}
