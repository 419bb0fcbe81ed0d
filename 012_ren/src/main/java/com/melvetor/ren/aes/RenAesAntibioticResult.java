package com.melvetor.ren.aes;

import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

/**
 * A result for an antibiotic in a RenAesAnswer. 
 * @see RenAesAnswer
 * @see RenAesAntibiotic
 * @see RenAesDeducedAntibiotic
 */
public interface RenAesAntibioticResult {

    /**
     * Returns the list of infection sites for which this antibiotic result has values.  
     * This list is sorted in ascending order by Guideline and then by display order. 
     * If the result is the same for all infection sites, the return array will include 
     * all infection sites for which the antibiotic has not been deduced.
     * @return the list of infection sites for which this antibiotic result has values.  
     */
    AtbgInfectionSiteVO[] getInfectionSites();
    
    /**
     * Indicates whether the result can vary depending on the infection site.
     * If this returns false, the same result will be returned for all the infection sites.
     * This can happen when the drug wasn't qualified by the end user for any infection site.  
     * @return whether the result can vary depending on the infection site.
     */
    boolean resultsCanDifferByInfectionSite();
    
    /**
     * Indicates whether this antibiotic result was deduced by the expert system.
     * @return whether this antibiotic result was deduced by the expert system.
     */
    boolean isDeduced();
    
	/**
	 * Indicates whether this result has any values revealed by the expert system.
	 * @return If this result has any values.
	 */
	boolean hasInterpretation();
    
    /**
     * Gets the therapeutic results (e.g. mic values and therapeutic interpretations)
     * for the given infection site and stocked in an object.
     * If this antibiotic has no results for the infection site (or the infection site is unknown) return null.
     * @param a_infectionSite infection site to look for.
     * @return the therapeutic results for the given infection site.
     */
    RenAesInterpretationResult getInterpretationResult(AtbgInfectionSiteVO a_infectionSite);
    
    /**
     * Returns the therapeutic interpretation that will be shown for the given infection site.
     * This takes into account all of the rules and corrections of AES.
     * @param a_infectionSite infection site to look for.
     * @return the therapeutic interpretation that will be shown for the given infection site.
     */
    RenAesTherapeuticInterpretation getDisplayedInterpretation(AtbgInfectionSiteVO a_infectionSite);
    
    /**
     * Indicates whether this antibiotic result was corrected by the expert system 
     * for the given infection site.
     * If this antibiotic has no results for the infection site (or the infection site is unknown) return false.
     * @param a_infectionSite infection site to look for.
     * @return whether this antibiotic result was corrected by the expert system for the given infection site.
     */
    boolean interpretationIsCorrected(AtbgInfectionSiteVO a_infectionSite);
}
