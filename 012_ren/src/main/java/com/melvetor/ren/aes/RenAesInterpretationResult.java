package com.melvetor.ren.aes;

/**
 * A result for a user selected interpretative category / infection site in a RenAesAnswer.
 */
public interface RenAesInterpretationResult {

    /**
     * The therapeutic interpretation result that will be really shown.
     * This interpretive category is using user-defined interpretative category (name + severity) as the basis for the definition.
     *
     * @return The available interpretive category (Wild, susceptible or resistant).
     */
    RenAesTherapeuticInterpretation getDisplayedInterpretation();

    /**
     * Indicates whether this result was corrected by the expert system.
     * A corrected result indicates a situation where the automatic result has been
     * modified based on the presence of low-level resistances (phenotypes).
     * The correction is done by either a forced resistance or a phenotype rule.
     * @return whether this result was corrected by the expert system.
     */
    boolean isCorrected();

    /**
     * Indicates whether the result will not be shown to the end user.
     *
     * @return True if the cell is suppressed, false otherwise
     */
    boolean isSuppressed();

    /**
     * Returns an object which gives a set of information about a corrected interpretation
     * result. This will return a valid object if isCorrected() returns true;
     * otherwise, null is returned.
     * @return an object which gives a set of information about a corrected interpretation
     * result. This may return null.
     */
    RenAesInterpretationCorrection getCorrection();
}
