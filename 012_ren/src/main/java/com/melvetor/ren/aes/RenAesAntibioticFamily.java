package com.melvetor.ren.aes;

import com.melvetor.ren.commonkb.KBDrugFamily;

/**
 * An AntibioticFamily represents a set of related antibiotics - for example, the PENICILLINS family.
 */
public interface RenAesAntibioticFamily {
    
    /**
     * Returns the drug family for this antibiotic family.
     * @return the drug family for this antibiotic family.
     */
    KBDrugFamily getDrugFamily();
    
    /**
     * Returns the name for this antibiotic family.  If the name was translated by the RenAesConfig,
     * the return value might not match the value of getDrugFamily().getName().
     * @return the name for this antibiotic family.
     */
    String getName();
    

    /**
     * Returns all the phenotypes in this antibiotic family.
     * Note: the listed phenotypes are only phenotypes that are not affected by
     * by RenAesConfig. 
     * @return all the phenotypes in this antibiotic family.
     */
    RenAesPhenotype[] getPhenotypes();

    /**
     * Returns all the phenotypes in this antibiotic family that have not been reviewed
     * by a human.
     * Note: the listed phenotypes are only phenotypes that are not affected by
     * by RenAesConfig. 
     * @return all the phenotypes in this antibiotic family that have not been reviewed
     * by a human.
     */
    RenAesPhenotype[] getPhenotypesNeedingReview();

    /**
     * Gets all of the acquired resistances in this antibiotic family.
     * Note: the listed phenotypes are only phenotypes that are not affected by
     * by RenAesConfig. 
     * @return all of the acquired resistances in this antibiotic family.
     */
    RenAesPhenotype[] getAcquiredResistancePhenotypes();
    
    /**
     * Gets the phenotype that was selected by RenAesConfig to be the phenotype of this
     * antibiotic family.  If hasSelectedPhenotype() is false, returns null.
     * If the family qualified answer is a built-in one, it may be different
     * from the underlying qualified answer. 
     * @return phenotype that was selected by RenAesConfig to be the phenotype of this
     * antibiotic family.
     */
    RenAesPhenotype getSelectedPhenotype();
    
    /**
     * Indicates whether there is a phenotype associated with this antibiotic family.
     * @return whether there is a phenotype associated with this antibiotic family.
     */
    boolean hasSelectedPhenotype();
    
    /**
     * Returns how the phenotype shown in this family was selected.
     * @return how the phenotype shown in this family was selected.
     */
    RenAesPhenotypeSelectedBy howPhenotypeWasSelected();

    /**
     * Indicates whether the family has been corrected by RenAesConfig
     * because of MIC interpretive errors in the guidelines.
     * <p>
     * This can happen when a given interpretative guideline AND MIC guideline are associated 
     * and some strains that should evidence the mechanism are not interpreted as such.
     * <p>
     * In practice, getSelectPhenotype() will return the original qualified phenotype and 
     * not the AES-selected (i.e. most relevant) one. It will NOT contain any of the
     * corrections (resistance, susceptibility, etc.) that were stashed under 
     * AtnributionStrategy.ForcedResistance, and the corresponding therapeutic interpretation
     * will be shown in overlay (red, underlined) and will not be cummulative (e.g. any further
     * deductions will NOT be added to it).
     * 
     * @return Whether the family has been corrected by RenAesConfig.
     */
    boolean hasMICCorrection();
    
    /**
     * Indicates whether the family has a qualified answer.
     * @return whether the family has a qualified answer.
     */
    boolean isQualified();
   
    /**
     * Returns the confidence level for this antibiotic family.
     * If the confidence level was set by the user in the AES facade, then return that value.
     * Otherwise, return the expected confidence level based on the selected phenotype
     * (if any) in this family.
     * @return the confidence level for this antibiotic family.
     */
    RenAesConfidence getConfidence();
    
}
