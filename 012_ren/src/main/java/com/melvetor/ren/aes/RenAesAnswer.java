package com.melvetor.ren.aes;

import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;

import java.util.List;

/**
 * An answer returned by the AES software. 
 * @see RenAesExpertizer
 */
public interface RenAesAnswer {

    /**
     * Indicates if expert analysis could be performed.
     * Several conditions can make the analysis be impossible, for example:
     * <ul>
     * <li>the automated answer is a non-reportable organism that falls outside the taxonomy</li>
     * <li>too many methods are not carried out on the isolate</li>
     * </ul>
     * 
     * @return whether expert analysis could be performed or not.
     */
    boolean hasExpertAnalysis();
    
    /**
     * Gets the confidence level that was set by the user, if any.
     * If no confidence level was provided (hasExpertAnalysis == false), returns null.
     * This is global to the answer.
     * @return the confidence level that was set by the user, if any.
     */
    RenAesConfidence getConfidence();
    
    /**
     * Indicates if the isolate is biologically valid.
     * @return If the isolate is biologically valid.
     */
    boolean isBiologicalValidationEnabled();
    
    /**
     * Returns the parameter set that was used to generate this answer.
     * This is global to the answer.
     * @return the parameter set that was used to generate this answer.
     */
    RenAesParameterSet getParameters();
    
    /**
     * Returns the configuration that was used to generate this answer.
     * This is global to the answer.
     * @return the configuration that was used to generate this answer.
     */
    RenAesConfig getConfig();
    
    /**
     * Indicates if this answer is qualified by the user. 
     * @return if this answer is qualified by the user.
     */
    boolean isQualified();
    /**
     * Indicates if this answer was reviewed by the user. 
     * @return if this answer was reviewed by the user.
     */
    boolean isReviewed();
    
    /**
     * Indicates if this answer has a slashlined (non reportable) taxon.
     * 
     * @return if this answer has a slashlined (non reportable) taxon.
     */
    boolean hasSlashlineTaxon();
    
    /**
     * Returns the isolate taxon.
     * This is global to the answer.
     * @return the isolate taxon.
     */
    RenAesTaxon getTaxon();
    /**
     * Indicates whether the AES answer contains rejected taxons (e.g. scenario where
     * there are some mixed taxons).
     * 
     * @return if there are rejected taxons.
     */
    boolean hasRejectedTaxons();
    /**
     * A list of all rejected taxons' mnemos (AES view)
     * 
     * @return the list of all rejected taxons' mnemos
     */
    List<String> getRejectedTaxonMnemos();
    
    /**
     * Returns the evaluated value (by AES) of antibiotics 
     * in the given drug family that has results.
     * This takes into account all the properties of AES.
     * If the family is unknown to the answer, return an empty array.
     * @param a_kbDrugFamily family of antibiotics to look for.
     * @return the evaluated value (by AES) of antibiotics for this family that has results.
     */
    RenAesAntibiotic[] getAntibiotics(KBDrugFamily a_kbDrugFamily);
    /**
     * Returns the evaluated value (by AES) of all antibiotics for this answer
     * that have results.
     * This takes into account all the properties of AES.
     * @return the evaluated value (by AES) of all antibiotics for this family that has results.
     */
    RenAesAntibiotic[] getAntibiotics();    
    /**
     * Returns an array containing all of the tested antibiotics for this answer that have results.
     * When no antibiotic is tested, an empty array is returned. 
     * A tested antibiotic is not a deduced antibiotic.
     * @return an array containing all of the tested antibiotics for this answer with results.
     */
    RenAesTestedAntibiotic[] getTestedAntibiotics();  
    /**
     * Returns the tested antibiotic for the given drug, or null if the given drug is not a tested antibiotic
     * for this antibiogram.
     * @param a_drug the drug to look for.
     * @return the tested antibiotic for the given drug, or null.
     */
    RenAesTestedAntibiotic getTestedAntibiotic(KBDrug a_drug);
    
    /**
     * Returns an array containing all of the deduced antibiotics for this answer that have results.
     * When no antibiotic is deduced, an empty array is returned.
     * A deduced antibiotic is not a tested antibiotic.
     * @return an array containing all of the deduced antibiotics for this answer with results.
     */
    RenAesDeducedAntibiotic[] getDeducedAntibiotics();

    /**
     * Indicates if at least one tested antibiotic is required but missing in the
     * tested panel (e.g. scenario were an end user turned OFF a mandatory
     * position just before inoculating the ID card).
     * 
     * @return if the answer is missing any tested antibiotic.
     */
    boolean isMissingRequiredTests();
    
    
    //
    //internal methods for Graphics
    //
    int getAESGraphicsHandle();
    

}
