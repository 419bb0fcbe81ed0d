/*
 * Answers non-antibiotic test queries from a static NonAntibioticTestResultCache. activateSpring
 * must run before any query, because it creates the cache. Mnemonic lookups scan every cached test
 * and its drugs and compare mnemonics case-insensitively. KBDrug lookups go through the cache's
 * maps keyed by drug id. The positive and negative helpers fetch the test for a drug and then read
 * or compare the interpretation of one result.
 */
package com.melvetor.ren.bs.ast;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.Collection;
import java.util.Iterator;

public class NonAntibioticTestResultBSImpl extends RenBaseBS implements NonAntibioticTestResultBS{

    /**
     * Static, so one cache is shared by every instance. Each call to activateSpring replaces it
     * with a fresh, unloaded cache.
     */
    private static NonAntibioticTestResultCache cache;

    public NonAntibioticTestResultBSImpl() {
        super();
    }

    public void activateSpring() {
        cache = new NonAntibioticTestResultCache();
    }


    public boolean hasTestResults(KBDrug drug) {
        return hasTestResults(drug.getMnemo());
    }

    /**
     * Linear scan over all tests and their drugs that stops at the first match. drugMnemo must not
     * be null, since equalsIgnoreCase is called on it. For example, "abc" matches a drug whose
     * mnemonic is "ABC".
     */
    public boolean hasTestResults(String drugMnemo) {

        for (NonAntibioticTestResult test : cache.getAll()) {
            Iterator drugIterator = test.getAstDrugs().iterator();
            while (drugIterator.hasNext()) {
                ASTDrug astDrug = (ASTDrug) drugIterator.next();
                if (drugMnemo.equalsIgnoreCase(astDrug.getDrugPOJO()
                        .getMnemo())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Uses the id-keyed map instead of a scan. A drug with no test raises ReadBSException with
     * INTERNAL_ERROR, so the positive and negative methods never get null from here.
     */
    public NonAntibioticTestResult getTestResultsFor(KBDrug drug)
            throws ReadBSException {
        NonAntibioticTestResult retval = cache.getTest(drug);
        if(retval == null){
            throw new ReadBSException(new SystemMessage(
                    "Could not find NonAntibioticTestResultBO for drug "
                            + drug.getMnemo(),
                            RenSystemMessageCode.INTERNAL_ERROR));
        }
        return retval;
    }




    /**
     * Uses the same scan as hasTestResults, but returns the first matching test, or null when no
     * drug matches.
     */
    public NonAntibioticTestResult getTestResultFor(String drugMnemo) {
        for(NonAntibioticTestResult test :cache.getAll()){
            Iterator drugIterator = test.getAstDrugs().iterator();
            while(drugIterator.hasNext()){
                ASTDrug astDrug = (ASTDrug) drugIterator.next();
                if(drugMnemo.equalsIgnoreCase(astDrug.getDrugPOJO().getMnemo())){
                    return test;
                }
            }
        }
        return null;
    }
    
    
    public Collection getNonAntibioticTests() {
        return cache.getAll();
    }
    
    public RenAesTherapeuticInterpretation getPositiveValue(KBDrug drug)
            throws ReadBSException {
        NonAntibioticTestResult results = getTestResultsFor(drug);
        return results.getPositiveResult().getInterpAST();
    }

    public boolean isPositive(KBDrug drug,
			RenAesTherapeuticInterpretation candidate)
			throws ReadBSException {
		// Throws ReadBSException when the drug has no test. Otherwise it compares with the stored
		// interpretation's equals, so a null candidate gives false unless that equals says
		// otherwise.
		return getPositiveValue(drug).equals(candidate);
	}

	public RenAesTherapeuticInterpretation getNegativeValue(KBDrug drug)
			throws ReadBSException {
		NonAntibioticTestResult results = getTestResultsFor(drug);
		return results.getNegativeResult().getInterpAST();
	}

	public boolean isNegative(KBDrug drug,
			RenAesTherapeuticInterpretation candidate)
			throws ReadBSException {
		boolean retval = getNegativeValue(drug).equals(candidate);
		return retval;
	}
	
	 /**
	  * Returns the two-element array built by the cache, positive at index 0 and negative at index
	  * 1. The result is null, with no exception, when the drug has no test.
	  */
	 public RenAesTherapeuticInterpretation[] getRenAesTherapeuticInterpretationFor(KBDrug drug) throws ReadBSException {
	    	return cache.getInterps(drug);
	    }	
	
}
