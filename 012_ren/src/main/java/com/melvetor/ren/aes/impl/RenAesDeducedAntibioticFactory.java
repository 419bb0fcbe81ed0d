package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.commonkb.KBDrug;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Builds deduced-antibiotic facades. The isValidate flag is passed to every facade it creates.
 */
public class RenAesDeducedAntibioticFactory {

	private static Logger logger = Logger.getLogger(RenAesDeducedAntibioticFactory.class.getName());

	private boolean isValidate;

	public RenAesDeducedAntibioticFactory(boolean isValidate) {
		this.isValidate = isValidate;
	}

	/**
	 * Creates a single RenAesDeducedAntibiotic object for the specified KBDrug, if the results
	 * can be merged into one result for the default infection site.
	 *
	 * @param renAnswer
	 *            The answer for this antibiogram
	 * @param drug
	 *            The drug
	 * @param results
	 *            The deduced results for the drug
	 * @param catRange
	 *            The interpreted category range the results must match
	 * @param defaultSite
	 *            The default infection site
	 * @param testedAntibiotics
	 *            The tested antibiotics of the answer
	 * @return a RenAesDeducedAntibiotic, or null if the results cannot be merged
	 * @throws Exception
	 */
	public RenAesDeducedAntibiotic createDeducedAntibiotic(RenAesAnswer renAnswer, KBDrug drug,
			List<AesAswDrugDeducedWODecorated> results,
			InterpretativeCategoryRange catRange, AtbgInfectionSiteVO defaultSite,
			Map<KBDrug, RenAesTestedAntibiotic> testedAntibiotics) throws Exception {

		// The merge yields at most one result, placed at the default site.
		List<AesAswDrugDeducedWODecorated> mergeOrSuppressResults = mergeOrSuppressForWorkaround(results,
				catRange, defaultSite);

		// An empty list means the site results could not be merged, and the caller gets null.
		if (mergeOrSuppressResults.size() != 0) {

			RenAesAntibioticFamilyImpl renFamily = renAnswer.getTaxon()
					.getAntibioticFamily(drug.getDrugFamily());

			RenAesDeducedAntibiotic facade = create(renAnswer, defaultSite, mergeOrSuppressResults, renFamily, testedAntibiotics);

			return facade;
		}

		return null;
	}
	
	/**
	 * Create the RenAesDeducedAntibiotic instance.
	 * 
	 * @param renAnswer
	 * @param defaultSite
	 * @param mergeOrSuppressResults
	 * @param renFamily
	 * @param testedAntibiotics
	 * @return the created RenAesDeducedAntibiotic
	 * @throws WOException
	 */
	protected RenAesDeducedAntibiotic create(RenAesAnswer renAnswer, AtbgInfectionSiteVO defaultSite,
			List<AesAswDrugDeducedWODecorated> mergeOrSuppressResults,
			RenAesAntibioticFamilyImpl renFamily, Map<KBDrug, RenAesTestedAntibiotic> testedAntibiotics) throws WOException {
		RenAesDeducedAntibiotic facade = new RenAesDeducedAntibioticImpl(this.isValidate,
				mergeOrSuppressResults.toArray(new AesAswDrugDeducedWODecorated[mergeOrSuppressResults.size()]),
				renAnswer, renAnswer.getConfig(), renFamily, defaultSite, testedAntibiotics);
		return facade;
	}

	/**
	 * Merges the results into a single result for the default infection site when all results
	 * that are not truly unknown share the given category range, and either none is truly unknown
	 * or none was successfully deduced by equivalence. Otherwise no result is kept.
	 *
	 * @param results
	 * @param catRange
	 * @param defaultSite
	 * @return a list with the merged result, or an empty list.
	 * @throws WOException
	 */
	protected List<AesAswDrugDeducedWODecorated> mergeOrSuppressForWorkaround(
			List<AesAswDrugDeducedWODecorated> results,
			InterpretativeCategoryRange catRange, AtbgInfectionSiteVO defaultSite) throws WOException {

		// catRange is added first, so the set stays at size 1 only if every result that is not
		// truly unknown has a range equal to it, by equals and hashCode.
		Set<InterpretativeCategoryRange> rangeSet = new HashSet<InterpretativeCategoryRange>();
		// the set keeps a size of 1 when all results have this range
		rangeSet.add(catRange);

		AntibiogramDeducedDrug drug = null;
		Antibiogram antibiogram = null;

		boolean noSuccessfulDeductionsByEquivalency = true;
		boolean noTrulyUnknownValues = true;

		// Truly unknown results are left out of the range comparison and the equivalence check.
		// They only clear noTrulyUnknownValues.
		for (AesAswDrugDeducedWODecorated result : results) {
			if ( ! (result.getDeducedDrug().isDeductionTrulyUnknownForWorkaround()) ) {
				if (result.getDeducedDrug().isDeductionByEquivalenceSuccessful()) {
					noSuccessfulDeductionsByEquivalency = false;
				}
				InterpretativeCategoryRange thisCatRange = result.getDeducedDrug().getInterpreted();
				rangeSet.add(thisCatRange);
				// keep the drug and antibiogram of a result matching the requested range
				if (thisCatRange.equals(catRange)) {
					drug = result.getDeducedDrug();
					antibiogram = result.getAntibiogram();
				}
			} else {
				noTrulyUnknownValues = false;
			}
		}

		logger.finest("merge criteria. range set size = " + rangeSet.size() + " ; zero truly unknown ? " + noTrulyUnknownValues + " ; zero deductionByEquiv ? " + noSuccessfulDeductionsByEquivalency);
		// Three results, two matching catRange and one truly unknown, merge only if neither match
		// was deduced by equivalence. If the list is empty or every result is truly unknown, the
		// set still holds only catRange, so a merged result is built with a null drug and
		// antibiogram.
		if (rangeSet.size() == 1 && (noTrulyUnknownValues || noSuccessfulDeductionsByEquivalency)) {
			// The merged result is assigned to defaultSite whatever sites the source results had.
			AesAswDrugDeducedWODecorated tmpResult = new AesAswDrugDeducedWODecorated(defaultSite, drug, antibiogram);
			return Collections.singletonList(tmpResult);
		} else {
			return Collections.emptyList();
		}
	}

}
