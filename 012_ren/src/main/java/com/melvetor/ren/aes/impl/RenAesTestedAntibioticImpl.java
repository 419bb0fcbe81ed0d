/*
 * Represents one antibiotic that was actually tested, wrapping a single tested-result object built
 * in the constructor. The first constructor takes interpreted drug results, one per infection
 * site, and can check them before building the result. The other two constructors start from a
 * knowledge-base drug, either with observed and validated intervals or with the two unexpertized
 * flags. Both getResult and getTestedResult return that same result object. Deduced antibiotics
 * linked to this drug are collected in a list here, apart from the result's own deduced lists.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.exception.AtbgObjectNotFoundException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesAntibioticResult;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.RenAesTestedAntibioticResult;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RenAesTestedAntibioticImpl extends RenAesAntibioticImpl implements RenAesTestedAntibiotic {

	public static final boolean IS_FILTERED_OUT_BY_AES_DRUG_FILTERING = true;
	public static final boolean NOT_FILTERED_OUT_BY_AES_DRUG_FILTERING = false;

	private RenAesTestedAntibioticResult result;
	private List<RenAesDeducedAntibiotic> deducedDrugs = new ArrayList<RenAesDeducedAntibiotic>();

    public RenAesTestedAntibioticImpl(boolean isValidate, AesAswDrugInterpretedWODecorated[] drugResults,
			RenAesAnswer answer, RenAesAntibioticFamilyImpl family, AtbgInfectionSiteVO defaultSite, Map<String,String> aesMnemoToVitekMnemo) 
    throws WOException, AtbgObjectNotFoundException, DSException {
    	// The superclass constructor runs first, so the drug is set up before `this` is handed to
    	// the result constructor, which reads it back through getDrug().
    	super(isValidate, drugResults, aesMnemoToVitekMnemo);
        if(isValidate) {
        	// Only the guideline-key check is done here; the result constructor runs its own check
        	// on the same array when isValidate is set, comparing MIC values across sites.
        	checkForErrors(drugResults);
        }
        // The result keeps a reference to this antibiotic, so the two objects point at each other
        // once construction ends.
        result = new RenAesTestedAntibioticResultImpl(isValidate, drugResults, this, answer, family, defaultSite, aesMnemoToVitekMnemo);
    }

	// This is used to construct a RenAesTestedAntibiotic from a drug from the common kb.
    public RenAesTestedAntibioticImpl(KBDrug drug, ResultInterval observed, ResultInterval validated, 
    		RenAesParameterSet answerParameters, AtbgInfectionSiteVO defaultSite, Map<String,String> aesMnemoToVitekMnemo) throws WOException, DSException, ReadBSException {
        super(drug);
        result = new RenAesTestedAntibioticResultImpl(this, observed, validated, answerParameters, defaultSite, aesMnemoToVitekMnemo);
    } 
    
    // This is used to construct a RenAesTestedAntibiotic from a drug from the common kb.
    public RenAesTestedAntibioticImpl(boolean isValidate, KBDrug drug, RenAesParameterSet answerParameters, 
    		boolean isUnexpertizedDueToNoBreakpoints, boolean isUnexpertizedDueToMissingRequiredTest, AtbgInfectionSiteVO defaultSite, Map<String,String> aesMnemoToVitekMnemo) {
        super(drug);
        // Neither intervals nor the mnemonic map are passed, so this result is built from the
        // parameter set and the two unexpertized flags only.
        result = new RenAesTestedAntibioticResultImpl(this, answerParameters, isUnexpertizedDueToNoBreakpoints, 
        		isUnexpertizedDueToMissingRequiredTest, defaultSite);
    } 
    
    public boolean isDeduced() {
        return false;
    }

    /**
     * Returns the same object as getTestedResult, only typed as the general antibiotic result.
     */
    public RenAesAntibioticResult getResult() {
        RenAesAntibioticResult retval = getTestedResult();
        return retval;
    }

    public RenAesTestedAntibioticResult getTestedResult() {
        return result;
    }

    /**
     * Appends with no null or duplicate check, so adding the same deduced antibiotic twice stores
     * it twice; the result object's deduced lists are not touched.
     */
    public void addDeducedAntibiotic(RenAesDeducedAntibiotic deduced) {
        deducedDrugs.add(deduced);
    }

    private static void checkForErrors(AesAswDrugInterpretedWODecorated[] results) {

        // With no results, or when the first result has no breakpoints, nothing is compared and
        // the check passes.
        if (results.length > 0 &&
            results[0].getTestedDrug().getBreakpoints().size() > 0) {
            // The guideline key of the first breakpoint of the first result is the reference that
            // every other breakpoint is compared with.
            int targetGuidelineKey = results[0].getTestedDrug()
                .getBreakpoints().get(0).getGuidelineKey();
            for (int i = 0; i < results.length; i++) {
                AesAswDrugInterpretedWODecorated result = results[i];
                List<Breakpoint> breakpointSets = result.getTestedDrug()
                    .getBreakpoints();
                // Every breakpoint of every result, including the first one, is compared; for keys
                // 3, 3 and 5 the assertion fails on the third breakpoint.
                for (int ii = 0; ii < breakpointSets.size(); ii++) {

                    RenAssert.assertEquals(
                            "Breakpoint guidelines must all me the same",
                            targetGuidelineKey,
                            breakpointSets.get(ii).getGuidelineKey()
                    );
                }
            }
        }
    }

}
