package com.melvetor.ren.aes;

import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

/**
 * Getters for the additional result information on antibiotic
 * results that were tested.
 */
public interface RenAesTestedAntibioticResult extends RenAesAntibioticResult {

    /**
     * Get information shown in the result field of the MIC result.
     * 
     * @return MIC result information
     */
    RenAesMICResult getMICResult();

    /**
     * Returns <code>true</code> when this tested antibiotic has a MIC that does not 
     * seem to match the resistance phenotypes, i.e. there is a discrepancy between
     * the theoretical predicted MIC pattern and the MIC pattern reported by the user.
     * 
     * @return <code>true</code> when there is a MIC pattern match discrepancy and
     * {@link RenAesMICResult#getPatternDiscrepancy()} should be used to get more information
     * about the discrepancy. <code>false</code> otherwise
     */
    boolean hasMICPatternDiscrepancy();

    /**
     * Returns <code>true</code> when this result is un-expertized because
     * the MIC value the user determined was in between two breakpoints and
     * the user selected to consider it as a non-expert result when breakpoint holes
     * are encountered.
     * 
     * @return <code>true</code> when this result is un-expertized due to breakpoint holes.
     * <code>false</code> otherwise.
     */
    boolean isUnexpertizedDueToNoBreakpoints();

    /**
     * Return <code>true</code> when this antibiotic result contains the message "GUIDELINENO_MIC_REF_UNEXPERT",
     * i.e. it has no expertized result because a mandatory test has not been entered.
     *  
     * @return <code>true</code> when this antibiotic has no expert result because
     * a test is missing, <code>false</code> otherwise.
     */
    boolean isUnexpertizedDueToMissingRequiredTest();

    /**
     * Returns <code>true</code> when this tested antibiotic has a MIC value that is outside the 
     * range of MIC values defined in the guideline.
     * @return <code>true</code> if the tested antibiotic has a MIC value that is outside the 
     * range of MIC values defined in the guideline; <code>false</code> otherwise
     */
    boolean guidelineHasNoMICRange();


    /**
     * Whether the result defines deduced values of other antibiotics
     * 
     * @return Whether result defines deduced values of other antibiotics
     */
    boolean hasDeducedAntibiotics();

    /**
     * Whether the result defines deduced values of other antibiotics
     * that are represented by the given infection site
     * 
     * @param infectionSite Whether the result defines deduced for antibiotics
     * represented by the {@link AtbgInfectionSiteVO}
     */
    boolean hasDeducedAntibiotics(AtbgInfectionSiteVO infectionSite);

    /**
     * In the case some antibiotics are deduced by this antibiotic, this result
     * exposes the values for all deduced antibiotics
     * 
     * @return the deduced antibiotics
     */
    RenAesDeducedAntibiotic[] getDeducedAntibiotics();

    /**
     * Returns the RenAesDeducedAntibiotic for each of the antibiotics
     * that are represented by the given infection site
     * 
     * @param is Infection Site for which deduced antibiotics needs
     * to be sent back 
     * 
     * @return the deduced antibiotics
     */
    RenAesDeducedAntibiotic[] getDeducedAntibiotics(AtbgInfectionSiteVO is);
}
