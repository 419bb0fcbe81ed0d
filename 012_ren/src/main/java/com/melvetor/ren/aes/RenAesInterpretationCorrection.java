package com.melvetor.ren.aes;

/**
 * A set of information about a corrected therapeutic interpretation result.
 */
public interface RenAesInterpretationCorrection {
    
    /**
     * Returns the original interpretive category (Wild, susceptible or resistant).
     * @return the original interpretive category.
     */
    RenAesTherapeuticInterpretation getOriginalValue();

    /**
     * Returns the corrected interpretive category (Wild, susceptible or resistant).
     * @return the corrected interpretive category.
     */
    RenAesTherapeuticInterpretation getCorrectedValue();
    
    /**
     * Returns the reason for the correction.
     * @return the the reason for the correction.
     */
    RenAesInterpretationCorrectionReason getReason();
    
    /**
     * Returns the forced resistance rule (if any) that caused the correction.
     * If the return array is empty, then a phenotype was responsible for the correction.
     * @return the forced resistance rule (if any) that caused the correction.
     */
    RenAesForcedResistanceRule[] getForcedResitanceRules();
    
    
    /**
     * Returns the non-acquired-resistance phenotypes (if any) that caused the correction.
     * If the return array is empty, then a forced resistance rule was responsible for the correction.
     * @return the non-acquired-resistance phenotypes (if any) that caused the correction.
     */
    RenAesPhenotype[] getCorrectingPhenotypes();
    
    /**
     * Returns the name of the therapeutic guideline, if any, that provided the interpretation
     * 
     * @return the name of the therapeutic guideline, if any, that provided the interpretation
     */
    String getCorrectingTherapeuticGuidelineName();
    
    /**
     * Returns the name of the MIC guideline that provided the mic value that
     * caused the correction.
     * @return the name of the MIC guideline that provided the mic value that caused the correction.
     */
    String getMICGuidelineName();
}
