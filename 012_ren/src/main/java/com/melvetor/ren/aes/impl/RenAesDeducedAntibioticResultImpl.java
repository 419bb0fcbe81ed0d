package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import com.melvetor.aes.vo.expert.antibiogram.DeductionRule;
import com.melvetor.aes.vo.expert.antibiogram.PhenotypicDeduction;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesDeducedAntibioticResult;
import com.melvetor.ren.aes.RenAesDeductionByPhenotype;
import com.melvetor.ren.aes.RenAesDeductionEquivalenceRule;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Result of a deduced antibiotic, kept per infection site: each successful site is recorded either
 * with equivalence rules or with a phenotype deduction. Failed sites have no entry in either map.
 */
public class RenAesDeducedAntibioticResultImpl
	extends RenAesAntibioticResultImpl
	implements RenAesDeducedAntibioticResult {

	private RenAesDeductionEquivalenceRuleMap deductionRules = new RenAesDeductionEquivalenceRuleMap();
	private HashMap<AtbgInfectionSiteVO, RenAesDeductionByPhenotype> deductionByPhenotype = new HashMap<AtbgInfectionSiteVO, RenAesDeductionByPhenotype>();

	/**
	 * @param results
	 */
	public RenAesDeducedAntibioticResultImpl(boolean isValidate, AesAswDrugDeducedWODecorated[] results, RenAesDeducedAntibiotic parent, RenAesAnswer answer, RenAesConfig config, RenAesAntibioticFamilyImpl family, AtbgInfectionSiteVO defaultSite) throws WOException {
		super();
		// An empty array fails here, so later steps can count on at least one result.
		RenAssert.assertTrue("There must be at least one deduced result", results.length > 0);
		initAsDeduced(isValidate, results, parent.getDrug(), answer, family, defaultSite);
		
		// Only phenotype breakpoints are checked now; causes of equivalence rules can also raise
		// the flag, but only in reconcileEquivalenceRuleCauses once the tested antibiotics exist.
		checkResultsCanDifferByInfectionSite(results);
		
		for (int i = 0; i < results.length; i++) {
			AesAswDrugDeducedWODecorated result = results[i];
			if (result.getDeducedDrug().isDeductionSuccessful()) {
				AntibiogramDeducedDrug deduced = result.getDeducedDrug();
				RenAssert.assertTrue("Must either have deduction rule or phenotype match", deduced.isDeductionByEquivalenceSuccessful() || deduced.isDeductionByPhenotypeSuccessful());
				// Equivalence takes precedence when both succeeded: the site then gets rules and
				// no phenotype entry.
				if (deduced.isDeductionByEquivalenceSuccessful()) {
					List<DeductionRule> rules = result.getDeducedDrug().getDrugDeducedEqui().getDeductionRules();
					RenAesDeductionEquivalenceRule[] facades = new RenAesDeductionEquivalenceRule[rules.size()];
					int jj = 0;
					for (Iterator<DeductionRule> itr = rules.iterator(); itr.hasNext();) {
						DeductionRule rule = itr.next();
						facades[jj++] = new RenAesDeductionEquivalenceRuleImpl(parent, rule, answer);
					}
					// A later result for the same infection site replaces the rules stored for it.
					deductionRules.putRules(result.getInfectionSite(), facades);
				} else {
					// A later result for the same infection site replaces the deduction stored for
					// it.
					deductionByPhenotype.put(result.getInfectionSite(), new RenAesDeductionByPhenotypeImpl(isValidate, result.getDeducedDrug().getDrugDeducedPhen(), config, family));
				}
			}
		}
	}
	
	/**
	 * The causes for our equivalence rules are stored temporarily as KBDrug objects. They can
	 * only be resolved after having constructed all the tested antibiotics for the current
	 * answer. Those last have been saved in a map, that is passed down until there.
	 * This method is the last step of the deduced antibiotic result construction, causes for
	 * equivalence rules are indeed updated with the temporary cause kb drugs.
	 * @param testedAntibiotics
	 */
	public void reconcileEquivalenceRuleCauses(Map<KBDrug, RenAesTestedAntibiotic> testedAntibiotics) {
		// Rules equal under equals are returned once even when several sites hold them, so each is
		// reconciled once.
		RenAesDeductionEquivalenceRule[] rules = deductionRules.getAllEquivalenceRules();
		for (int i = 0; i < rules.length; i++) {
			((RenAesDeductionEquivalenceRuleImpl)rules[i]).reconcileEquivalenceRuleCauses(testedAntibiotics);
		}
		
		// Only once all causes are reconciled: if any cause's results can differ by
		// infection site, so can this deduced result
        for(int i=0; i<rules.length; i++) {
            RenAesTestedAntibiotic[] deducedFrom = rules[i].getCauses();

            for(int jj=0; jj<deducedFrom.length; jj++) {
                // One such cause is enough; nothing here ever sets the flag back to false.
                if(deducedFrom[jj].getResult().resultsCanDifferByInfectionSite()) {
                        setResultsCanDifferByInfectionSite(true);
                        break;
                }
            }

            // Also stops the outer loop. The flag may already be true from the breakpoint check in
            // the constructor, in which case only the first rule's causes are inspected.
            if(resultsCanDifferByInfectionSite()) {
            	break;
            }
        }
		
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesAntibioticResult#isDeduced()
	 */
	@Override
	public boolean isDeduced() {
		return true;
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesDeducedAntibioticResult#isSuccessfullyDeduced(AtbgInfectionSiteVO)
	 */
	@Override
	public boolean isSuccessfullyDeduced(AtbgInfectionSiteVO site) {
		// A site absent from both maps counts as not deduced; this includes sites whose deduction
		// failed.
		boolean retval = deducedByEquivalenceRule(site) || deducedByRecognizedPhenotypes(site);
		return retval;
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesDeducedAntibioticResult#deducedByEquivalenceRule(AtbgInfectionSiteVO)
	 */
	@Override
	public boolean deducedByEquivalenceRule(AtbgInfectionSiteVO site) {
		// Only the presence of a key matters, so a site mapped to an empty rule array still counts
		// as deduced by equivalence.
		return getEquivalenceRules(site) != null;
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesDeducedAntibioticResult#getEquivalenceRules(AtbgInfectionSiteVO)
	 */
	@Override
	public RenAesDeductionEquivalenceRule[] getEquivalenceRules(AtbgInfectionSiteVO site) {
		return deductionRules.getEquivalenceRules(site);
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesDeducedAntibioticResult#deducedByRecognizedPhenotypes(AtbgInfectionSiteVO)
	 */
	@Override
	public boolean deducedByRecognizedPhenotypes(AtbgInfectionSiteVO site) {
		return getPhenotypeDeduction(site) != null;
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesDeducedAntibioticResult#getPhenotypeDeduction(AtbgInfectionSiteVO)
	 */
	@Override
	public RenAesDeductionByPhenotype getPhenotypeDeduction(AtbgInfectionSiteVO site) {
		return deductionByPhenotype.get(site);
	}

	/**
	 * If any breakpoints indicate that the infection site matters, set a flag in the
	 * parent result to indicate that these results should not be compared against each
	 * other between different infection sites.  Results from different infection sites
	 * can never be duplicates/equivalent.
	 */
	private void checkResultsCanDifferByInfectionSite(AesAswDrugDeducedWODecorated[] results) {
		// As sure there will be at least one result here
		List<Breakpoint> allBreakpointSets = new ArrayList<Breakpoint>();
		// Breakpoints of all sites are pooled so they can be compared across sites; results
		// without a phenotype deduction or without a breakpoint list add nothing.
		for (AesAswDrugDeducedWODecorated result : results) {
			PhenotypicDeduction phen = result.getDeducedDrug().getDrugDeducedPhen();
			if (phen != null && phen.getBreakpoints() != null) {
				allBreakpointSets.addAll(phen.getBreakpoints());
			}
		}
		// Only ever sets the flag to true, never clears it.
		if (isMultipleInfectionSites(allBreakpointSets)) {
			setResultsCanDifferByInfectionSite(true);
		}
	}

	// ------------------------------
	// PRIVATE INTERFACE RELATED IMPL
	// ------------------------------

	/**
	 * Dedicated data structure to handle multiple AtbgInfectionSiteVOs deduction rules
	 * configured for a given antibiotic result
	 * @see com.melvetor.ren.aes.RenAesDeductionEquivalenceRule
	 */
	private static class RenAesDeductionEquivalenceRuleMap extends HashMap<AtbgInfectionSiteVO, RenAesDeductionEquivalenceRule[]> {

		public void putRules(AtbgInfectionSiteVO key, RenAesDeductionEquivalenceRule[] value) {
			put(key, value);
		}

		public AtbgInfectionSiteVO[] getKeys() {
			AtbgInfectionSiteVO[] ret = AtbgInfectionSiteVO[].class.cast(keySet().toArray(new AtbgInfectionSiteVO[]{}));
			return ret;
		}

		public RenAesDeductionEquivalenceRule[] getEquivalenceRules(AtbgInfectionSiteVO key) {
			RenAesDeductionEquivalenceRule[] ret = RenAesDeductionEquivalenceRule[].class.cast(get(key));
			return ret;
		}

		public RenAesDeductionEquivalenceRule[] getAllEquivalenceRules() {
			// Need to iterate for all infection sites once, but some rules could appear twice,
			// so need to make sure only one shows up only once in the return values
			AtbgInfectionSiteVO[] keys = getKeys();
			// The number of sites is only a starting capacity.
			List<RenAesDeductionEquivalenceRule> retval = new ArrayList<RenAesDeductionEquivalenceRule>(keys.length);
			for (int i = 0; i < keys.length; i++) {
				RenAesDeductionEquivalenceRule[] rules = getEquivalenceRules(keys[i]);
				for (int jj = 0; jj < rules.length; jj++) {
					RenAesDeductionEquivalenceRule rule = rules[jj];
					// contains uses equals, so duplicates are dropped and first-seen order is
					// kept; the cost grows with the square of the rule count.
					if (!retval.contains(rule)) retval.add(rule);
				}
			}
			return RenAesDeductionEquivalenceRule[].class.cast(retval.toArray(new RenAesDeductionEquivalenceRule[]{}));
		}

	}

}
