/*
 * Holds the interpreted outcome for one tested antibiotic: its MIC result, two unexpertized flags,
 * and the antibiotics deduced from it. The main constructor takes one interpreted result per
 * infection site. It can first check that all sites agree, then builds the MIC result from the
 * first entry and passes it, along with whether breakpoints span several infection sites, to the
 * inherited init. The knowledge-base constructors use an empty MIC result and initAsTested
 * instead. Deduced antibiotics are kept both in one flat list and in a map keyed by infection
 * site, and addDeducedAntibiotic updates both.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.exception.AtbgObjectNotFoundException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesMICResult;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.RenAesTestedAntibioticResult;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.aes.util.impl.RenAesDrugResultUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenAesTestedAntibioticResultImpl extends RenAesAntibioticResultImpl implements RenAesTestedAntibioticResult {

    /**
     * Assigned in every constructor, so the MIC-delegating methods such as
     * hasMICPatternDiscrepancy and guidelineHasNoMICRange always have an object to call.
     */
    private RenAesMICResult micResult;

    private boolean isUnexpertizedDueToNoBreakpoints = false;

    private boolean isUnexpertizedDueToMissingRequiredTest = false;

    /**
     * Flat list of every deduced antibiotic added, with no repeats, whether or not it was deduced
     * for any site.
     */
    private List<RenAesDeducedAntibiotic> deduced = new ArrayList<RenAesDeducedAntibiotic>();

    /**
     * Per-site index holding a deduced antibiotic only under the sites where it was successfully
     * deduced.
     */
    private RenAesDeducedAntibioticMap deducedBySite = new RenAesDeducedAntibioticMap();

    public RenAesTestedAntibioticResultImpl(boolean isValidate, 
    		AesAswDrugInterpretedWODecorated[] results,
            RenAesTestedAntibiotic drug, 
            RenAesAnswer answer,
            RenAesAntibioticFamilyImpl family,
            AtbgInfectionSiteVO defaultSite,
            Map<String,String> aesMnemoToVitekMnemo) 
    throws WOException, AtbgObjectNotFoundException, DSException {
        if(isValidate) {
        	checkForErrors(results);
        }
        
        // Only the first result is used, since the check above makes all sites share observed,
        // validated and dilution values; the array must hold at least one entry even when
        // isValidate is false.
        micResult = new RenAesMICResultImpl(isValidate, results[0], answer.getConfig(), answer.getConfidence(), family, aesMnemoToVitekMnemo);
        // The MIC result has to exist before this call, because its pattern discrepancy is one of
        // the arguments to init.
        init(isValidate, results, 
             drug.getDrug(), 
             answer, family,
             isResultsMayDifferBasedOnInfectionSite(results),
             micResult.getPatternDiscrepancy(),
             defaultSite);
    }
    
    // This is used to construct a RenAesTestedAntibioticResult from a drug from the common kb.
    public RenAesTestedAntibioticResultImpl(RenAesTestedAntibiotic drug, ResultInterval observed, 
    		ResultInterval validated, RenAesParameterSet answerParameters, AtbgInfectionSiteVO defaultSite, 
    		Map<String,String> aesMnemoToVitekMnemo) 
    throws WOException, DSException, ReadBSException {
    	// An empty MIC result stands in here, as no per-site interpreted results are available on
    	// this path.
    	micResult = new RenAesMICResultImpl(); 
    	initAsTested(drug.getDrug(), observed, validated, answerParameters, defaultSite);
    } 
    
    // This is used to construct a RenAesTestedAntibioticResult from a drug from the common kb.
    public RenAesTestedAntibioticResultImpl(RenAesTestedAntibiotic drug, RenAesParameterSet answerParameters, 
    		boolean isUnexpertizedDueToNoBreakpoints, boolean isUnexpertizedDueToMissingRequiredTest,
    		AtbgInfectionSiteVO defaultSite) {
    	micResult = new RenAesMICResultImpl(); 
    	// The flags are stored before initAsTested runs; they are only read back through their
    	// getters.
    	this.isUnexpertizedDueToNoBreakpoints = isUnexpertizedDueToNoBreakpoints;
    	this.isUnexpertizedDueToMissingRequiredTest = isUnexpertizedDueToMissingRequiredTest;
    	initAsTested(drug.getDrug(), answerParameters, defaultSite);
    }
    
    public boolean isDeduced() {
        return false;
    }
    
    public RenAesMICResult getMICResult() {
        return micResult;
    }

    public boolean hasMICPatternDiscrepancy() {
        boolean retval = micResult.hasPatternDiscrepancy();
        return retval;
    }

    public boolean isUnexpertizedDueToNoBreakpoints() {
        boolean retval = isUnexpertizedDueToNoBreakpoints;
        return retval;
    }

    public boolean isUnexpertizedDueToMissingRequiredTest() {
        return isUnexpertizedDueToMissingRequiredTest;
    }

    public boolean guidelineHasNoMICRange() {
        boolean retval = micResult.guidelineHasNoMICRange();
        return retval;
    }

    public boolean hasDeducedAntibiotics() {
        // True as soon as any deduced antibiotic was added, even one that was not successfully
        // deduced for any site.
        boolean retval = deduced.size() > 0;
        return retval;
    }

    public boolean hasDeducedAntibiotics(AtbgInfectionSiteVO site) {
        // Counts only antibiotics successfully deduced for this site; a site never seen gives an
        // empty array, so the result is false rather than an error.
        boolean retval = deducedBySite.getDeducedAntibiotics(site).length > 0;
        return retval;
    }

    public RenAesDeducedAntibiotic[] getDeducedAntibiotics() {
        // Returns a new array, so changing it does not change the stored list.
        RenAesDeducedAntibiotic[] retval = deduced.toArray(new RenAesDeducedAntibiotic[0]);
        return retval;
    }

    public RenAesDeducedAntibiotic[] getDeducedAntibiotics(AtbgInfectionSiteVO site) {
        RenAesDeducedAntibiotic[] retval = deducedBySite.getDeducedAntibiotics(site);
        return retval;
    }

    private static void checkForErrors(AesAswDrugInterpretedWODecorated[] results) {
    	// An empty array fails here, before results[0] is read below.
    	RenAssert.assertTrue("There must be at least one result", results.length > 0);

    	// Check for consistent behavior across sites
    	AntibiogramInterpretedDrug first = results[0].getTestedDrug();
    	ResultInterval firstObserved = first.getObservedResult();
    	ResultInterval firstValidated = first.getValidatedResult();
    	// The first result's observed interval, validated interval and dilution count are the
    	// reference that every other site must match.
    	int firstNumDilutions = results[0].getNumberOfDilutionsFromClosestPhenotype();

    	if (results.length > 1 ) {
    		for (int i = 1; i < results.length; i++) {
    			AntibiogramInterpretedDrug result = results[i].getTestedDrug();
    			ResultInterval resultObserved = result.getObservedResult();
    			ResultInterval resultValidated = result.getValidatedResult();
    			int resultNumDilutions = results[i].getNumberOfDilutionsFromClosestPhenotype();

    			// With three sites whose intervals match but whose dilution counts are 1, 1 and 2,
    			// the two interval checks pass and the dilution check fails at the third site.
    			RenAssert.assertTrue("MIC observed test results should match for all infection sites",
    					RenAesDrugResultUtilities.equals(firstObserved, resultObserved));
    			RenAssert.assertTrue("MIC validated test results should match for all infection sites",
    					RenAesDrugResultUtilities.equals(firstValidated, resultValidated));
    			RenAssert.assertEquals("MIC number of dilutions should match for all infection sites",
    					firstNumDilutions, resultNumDilutions);
    		}
    	}
    }
    
    /**
     * Pools the breakpoints of all sites into one list and hands it to the inherited
     * isMultipleInfectionSites; an empty array gives false.
     */
    private static boolean isResultsMayDifferBasedOnInfectionSite(AesAswDrugInterpretedWODecorated[] results) {
        boolean retval = false;
        if (results.length != 0) {
            List<Breakpoint> allBreakpointSets = new ArrayList<Breakpoint>();
            for (AesAswDrugInterpretedWODecorated result : results) {
            	allBreakpointSets.addAll(result.getTestedDrug().getBreakpoints());
            }
            retval = isMultipleInfectionSites(allBreakpointSets);
        } 
        return retval;
    }
    
    public void addDeducedAntibiotic(RenAesDeducedAntibiotic deduced) {
        if (deduced == null) {
            throw new IllegalArgumentException(
                "RenAesDeducedAntibiotic parameter cannot be null");
        }
        // Repeats are detected with contains, so the list holds each equal deduced antibiotic
        // once.
        if (!(this.deduced.contains(deduced))) {
            this.deduced.add(deduced);
        }
    	// The map is updated on every call, repeat or not; putDeduced does its own repeat check
    	// for each site.
    	deducedBySite.putDeduced(deduced);
    }
    
    private static class  
    RenAesDeducedAntibioticMap 
    extends HashMap<AtbgInfectionSiteVO, List<RenAesDeducedAntibiotic>> {

        /**
         * A deduced antibiotic reporting sites A and B, but successful only for A, ends up only in
         * A's list, and B gets no key at all.
         */
        public void putDeduced(RenAesDeducedAntibiotic deduced) {
            AtbgInfectionSiteVO[] sites = deduced.getDeducedResult().getInfectionSites();
            for (int i = 0; i < sites.length; i++) {
                AtbgInfectionSiteVO site = sites[i];
                if (deduced.getDeducedResult().isSuccessfullyDeduced(site)) {
                    List<RenAesDeducedAntibiotic> value = get(site);
                    // A site's list is created on first use, so every key in the map has at least
                    // one entry.
                    if (value == null) {
                        value = new ArrayList<RenAesDeducedAntibiotic>();
                        put(site, value);
                    }
                    if (!(value.contains(deduced))) {
                        value.add(deduced);
                    }
                }
            }            
        }        

        /**
         * Returns a snapshot array of the sites that currently hold any deduced antibiotic.
         */
        public AtbgInfectionSiteVO[] getKeys() {
            return keySet().toArray(new AtbgInfectionSiteVO[0]);
        }

        public RenAesDeducedAntibiotic[] getDeducedAntibiotics(AtbgInfectionSiteVO key) {
            List<RenAesDeducedAntibiotic> deduced = get(key);
            // A missing site gives an empty array rather than null, so callers can check length
            // directly.
            if (deduced == null) {
                return new RenAesDeducedAntibiotic[0];
            } else {
                return deduced.toArray(new RenAesDeducedAntibiotic[0]);    
            }
        }

    }

}
