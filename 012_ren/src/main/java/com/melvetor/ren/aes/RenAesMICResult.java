package com.melvetor.ren.aes;

/**
 * Result of a tested antibiotic
 */
public interface RenAesMICResult {

    /**
     * Return whether there is a validated MIC value.
     * There may not be a validated MIC value.
     * In the case when there are breakpoint holes (see {@link RenAesTestedAntibioticResult#isUnexpertizedDueToNoBreakpoints()}) there
     * may be a MIC value but it is not the validated MIC value used for the interpretation.
     * 
     * @return <code>true</code> if there is a validated MIC value. A validated MIC value
     * that has been set on the tested antibiotic
     */
    boolean hasValidatedMIC();

    /**
     * Get the validated MIC value. This object is <code>null</code> when there is no
     * MIC pattern confirmed value. Call {@link #hasValidatedMIC()} first.
     * <br/>
     * Note that some {@link RenAesTestedAntibioticResult}s have no validated MIC value but
     * they have a value that would seem to be a perfect validated value.
     * This happens when an antibiotic has breakpoint holes and the user has
     * selected unexpertized due to breakpoint holes: in this case, the readings
     * show the non-validated MIC value in the rows of guideline values
     * but in this case there is no validated value.
     * 
     * @return The Validated MIC value or <code>null</code> when {@link #hasValidatedMIC()}
     * returns <code>false</code>
     */
    RenAesMICValue getValidatedMIC();

    /**
     * Returns <code>true</code> when this tested antibiotic has a MIC that does not 
     * seem to match the resistance phenotypes. When the MIC reported by the user does not
     * fit the MIC pattern predicted for the resistance phenotypes, there is a discrepancy
     * between the theoretical predicted MIC pattern and the MIC pattern reported by the user.
     * 
     * @return <code>true</code> when there is a MIC pattern match discrepancy and {@link #getPatternDiscrepancy()}
     * should be used to get more information about the discrepancy.
     * <code>false</code> otherwise
     */
    boolean hasPatternDiscrepancy();

    /**
     * Get information about the discrepancy between the validated MIC value and the 
     * theoretical MIC values for the resistance pattern represented by
     * this tested antibiotic's result.
     * This method should only be called if {@link #hasPatternDiscrepancy()} returns <code>true</code>.
     *
     * @return Discrepancy information
     */
    RenAesMICDiscrepancy getPatternDiscrepancy();

    /**
     * Returns <code>true</code> when this tested antibiotic has a MIC value that is outside the 
     * range of MIC values defined in the guideline.
     * 
     * @return <code>true</code> if the MIC value is outside the range of MIC values defined in the guideline;
     *  <code>false</code> otherwise
     */
    boolean guidelineHasNoMICRange();


    /**
     * If this tested antibiotic has an expert result with a MIC value that is outside
     * the range of MIC values defined in the guideline, this method returns an explanation
     * about this fact. See {@link RenAesGuidelineHoleExplanation} for more information.
     * 
     * @return Explanation. This method may return <code>null</code> when {@link #guidelineHasNoMICRange()}
     * returns <code>false</code>
     */
    RenAesGuidelineHoleExplanation getGuidelineHasNoMICRangeExplanation();
}
