package com.melvetor.ren.aes;

import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

/**
 * A deduced result for an antibiotic in a RenAesAnswer. 
 * A deduced antibiotic is an antibiotic whose result was inferred (by deduction or by
 * "copying" the result of another antibiotic) based on the testing results. 
 * When at least one tested antibiotic has a qualified result for an interpretative category/infection site pair, 
 * it is possible to deduce some non-tested antibiotics results ("finding" them) and convey them
 * as post-expertize modifiers to the answer. 
 * @see RenAesAnswer
 * @see RenAesDeducedAntibiotic
 */
public interface RenAesDeducedAntibioticResult extends RenAesAntibioticResult {

    
    /**
     * Indicates if this antibiotic result has been found successfully deduced by the expert system.
     * As a result it appears in automatic answer.
     * For the given infection site.
     * @param a_siteCode site code to look for.
     * @return If this antibiotic result has been deduced. 
     */
    boolean isSuccessfullyDeduced(AtbgInfectionSiteVO a_siteCode);
    
    /**
     * Indicates if this antibiotic result has been deduced by equivalence rule.
     * For the given infection site.
     * @param a_siteCode site code to look for.
     * @return If this antibiotic result has been deduced.
     */
    boolean deducedByEquivalenceRule(AtbgInfectionSiteVO a_siteCode);
    
	/**
	 * Returns the equivalence rules that deducted the antibiotic result
	 * for the given infection site.
     * @param a_infectionSite site code to look for.
	 * @return the equivalence rules that deducted the antibiotic result
	 * for the given infection site.
	 */
	RenAesDeductionEquivalenceRule[] getEquivalenceRules(AtbgInfectionSiteVO a_infectionSite);

    /**
     * Indicates if this antibiotic result has been deduced by phenotype.
     * For the given infection site.
     * @param a_siteCode site code to look for.
     * @return If this antibiotic result has been deduced by phenotype. 
     */
    boolean deducedByRecognizedPhenotypes(AtbgInfectionSiteVO a_siteCode);

    /**
     * Returns the details of how this antibiotic, for the given infection site, was deduced
     * by means of the phenotypes of other antibiotic families. 
     * It also contains the phenotypes which caused this result to be deduced.
     * @param a_infectionSite site code to look for.
     * @return the details of how this antibiotic, for the given infection site, was deduced
     * by means of the phenotypes of other antibiotic families. 
     */
    RenAesDeductionByPhenotype getPhenotypeDeduction(AtbgInfectionSiteVO a_infectionSite);
}
