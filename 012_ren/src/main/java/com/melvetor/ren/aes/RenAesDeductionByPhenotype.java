package com.melvetor.ren.aes;

/**
 * RenAesDeductionByPhenotype contains the phenotypes that were responsible
 * for an antibiotic result to be deduced in a particular antibiotic
 * family.
 */
public interface RenAesDeductionByPhenotype {
    
    /**
     * Returns all of the phenotypes that were responsible for this RenAesDeductionByPhenotype.
     * @return all of the phenotypes that were responsible for this RenAesDeductionByPhenotype.
     */
    RenAesPhenotype[] getCauses();
    
    /**
     * Returns whether this antibiotic result was forced by certain antibiotic families 
     * being forced resistant (from RenAesConfig).
     * @return whether this antibiotic result was forced by certain antibiotic families 
     * being forced resistant (from RenAesConfig).
     */
    boolean hasForcedResistanceRules();
    
    /**
     * Returns all the antibiotic families that were qualified as forced resistant in this antibiogram.
     * This only applies if hasForcedResistanceRules() returns true.
     * The list may be empty even if hasForcedResistanceRules() returns true; in that case, the
     * forced resistance rule that was applied doesn't match anything in this antibiogram.
     * @return all the antibiotic families that were qualified as forced resistant in this antibiogram.
     */
    RenAesForcedResistanceRule[] getForcedResistanceRules();
}
