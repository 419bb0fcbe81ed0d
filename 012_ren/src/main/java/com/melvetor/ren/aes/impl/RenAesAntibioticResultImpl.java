/*
 * Holds one drug's interpretation results keyed by infection site and decides which of them
 * callers can see. An init method fills allSitesInterpretationResultMap.
 * setResultsCanDifferByInfectionSite then builds displayedInterpretationResultMap from it: every
 * site when results may differ, otherwise only the default site, once the source results are
 * checked for agreement. Site lookups read only the displayed map, so a site held in the all-sites
 * map but not displayed is rejected. The public accessors synchronize on the instance.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDrug;
import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesAntibioticResult;
import com.melvetor.ren.aes.RenAesInterpretationResult;
import com.melvetor.ren.aes.RenAesMICDiscrepancy;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

public abstract class RenAesAntibioticResultImpl implements RenAesAntibioticResult {
	private static final Logger logger = new CommonLogger(RenAesAntibioticResultImpl.class);

	private KBDrug drug;

	protected AtbgInfectionSiteVO defaultSite;
	/**
	 * Stays null on the initAsTested paths, which makes setResultsCanDifferByInfectionSite skip
	 * its agreement check.
	 */
	private AntibiogramDrug[] sourceResults = null;

	/**
	 * Starts false and, once true, can never return to false.
	 */
	private boolean resultsCanDifferByInfectionSite = false;
	/**
	 * One entry per infection site from the init input; a later result for the same site replaces
	 * the earlier one.
	 */
	private HashMap<AtbgInfectionSiteVO, RenAesInterpretationResult> allSitesInterpretationResultMap = new HashMap<AtbgInfectionSiteVO, RenAesInterpretationResult>();
	/**
	 * The subset exposed to callers; each call to setResultsCanDifferByInfectionSite replaces it
	 * with a clone or clears and refills it.
	 */
	private HashMap<AtbgInfectionSiteVO, RenAesInterpretationResult> displayedInterpretationResultMap = new HashMap<AtbgInfectionSiteVO, RenAesInterpretationResult>();

	private RenAesParameterSet parameters;

	protected void init(boolean isValidate, AesAswDrugWODecorated[] results, KBDrug drug, RenAesAnswer answer,
			RenAesAntibioticFamilyImpl family, boolean resultsCanDifferByInfectionSite,
			RenAesMICDiscrepancy micDiscrepancy, AtbgInfectionSiteVO defaultSite) throws WOException {

		if (isValidate) {
			// Without validation an empty array is not caught here; it leaves the map empty and
			// reaches the default-site null check instead.
			checkForErrors(drug, results);
		}

		this.defaultSite = defaultSite;

		this.drug = drug;
		this.sourceResults = AesAswDrugWODecorated.convert(results);
		this.parameters = answer.getParameters();

		for (AesAswDrugWODecorated aesResult : results) {
			AtbgInfectionSiteVO site = aesResult.getInfectionSite();
			RenAesInterpretationResultImpl result = new RenAesInterpretationResultImpl(isValidate, aesResult.getDrug(),
					answer, family, micDiscrepancy);
			this.allSitesInterpretationResultMap.put(site, result);
		}

		// Must run last, because it reads sourceResults and the map filled by the loop above.
		setResultsCanDifferByInfectionSite(resultsCanDifferByInfectionSite);
	}

	protected void initAsDeduced(boolean isValidate, AesAswDrugWODecorated[] results, KBDrug drug,
			RenAesAnswer answer, RenAesAntibioticFamilyImpl family, AtbgInfectionSiteVO defaultSite)
			throws WOException {
		// Deduced results never start as site-dependent and carry no MIC discrepancy, though
		// differing deduced results can still end up displayed for every site.
		init(isValidate, results, drug, answer, family, false, null, defaultSite);
	}

	protected void initAsTested(KBDrug drug, ResultInterval observed, ResultInterval validated,
			RenAesParameterSet parameters, AtbgInfectionSiteVO defaultSite)
			throws WOException, DSException, ReadBSException {

		this.defaultSite = defaultSite;
		this.drug = drug;
		this.parameters = parameters;

		// Only the default site gets an entry, so the displayed map ends up holding just that
		// site.
		this.allSitesInterpretationResultMap.put(defaultSite,
				new RenAesInterpretationResultImpl(drug, observed, validated, parameters));
		setResultsCanDifferByInfectionSite(false);
	}

	protected void initAsTested(KBDrug drug, RenAesParameterSet parameters, AtbgInfectionSiteVO defaultSite) {
		this.defaultSite = defaultSite;
		this.drug = drug;
		this.parameters = parameters;

		this.allSitesInterpretationResultMap.put(defaultSite, new RenAesInterpretationResultImpl(drug));
		setResultsCanDifferByInfectionSite(false);
	}

	@Override
	public synchronized boolean hasInterpretation() {
		return true;
	}

	@Override
	public synchronized AtbgInfectionSiteVO[] getInfectionSites() {
		// With consolidated results this is a single site, the default; otherwise it is every site
		// from the all-sites map.
		return displayedInterpretationResultMap.keySet().toArray(new AtbgInfectionSiteVO[0]);
	}

	@Override
	public synchronized boolean resultsCanDifferByInfectionSite() {
		return resultsCanDifferByInfectionSite;
	}

	protected synchronized void setResultsCanDifferByInfectionSite(boolean value) {
		// Only the change from true to false is refused; setting the same value again or moving
		// from false to true is allowed.
		if (this.resultsCanDifferByInfectionSite && (value == false)) {
			throw new IllegalStateException("Can't set value to false once it has been set to true");
		}

		this.resultsCanDifferByInfectionSite = value;
		if (resultsCanDifferByInfectionSite) {
			// Results may differ by site: display the results of all infection sites
			this.displayedInterpretationResultMap = (HashMap) allSitesInterpretationResultMap.clone();
		} else {
			// check that all results are equivalent
			if ((sourceResults != null) && (sourceResults.length > 0)) {

				// Each later result is compared with the first one only; for results [A, A, B] the
				// mismatch is found at index 2.
				AntibiogramDrug firstResult = sourceResults[0];
				for (int i = 1; i < sourceResults.length; i++) {
					AntibiogramDrug nextResult = sourceResults[i];
					if (!firstResult.equals(nextResult)) {
						// only a deduced drug may differ; its results are then not consolidated
						if (firstResult instanceof AntibiogramDeducedDrug) {
							System.err.println(
									"---- Drug results differ for DEDUCED drug " + drug.getMnemo()
											+ "; NOT going to consolidate to one infection site");
							printErr((AntibiogramDeducedDrug) firstResult, "First");
							printErr((AntibiogramDeducedDrug) nextResult, "Next");
							this.displayedInterpretationResultMap = (HashMap) allSitesInterpretationResultMap.clone();
							return;
						} else {
							// For any other result type a mismatch is handed to the assertion
							// instead of being displayed per site.
							RenAssert.assertEquals(
									"Drug results should not differ by infection site for tested drug "
											+ drug.getMnemo(),
									firstResult, nextResult);
						}
					}
				}

			}

			// All results are the same for this drug; just use the result
			// for the default infection site
			RenAesInterpretationResult defaultResult = this.allSitesInterpretationResultMap.get(defaultSite);
			RenAssert.assertNotNull("Entry for default infection site cannot be null", defaultResult);
			// Clearing first drops sites shown by an earlier call, so only the default site
			// remains afterwards.
			this.displayedInterpretationResultMap.clear();
			this.displayedInterpretationResultMap.put(defaultSite, defaultResult);
		}
	}

	/**
	 * @param aResult
	 *            Either the first or the next internal result for drug aResult
	 * @param resultQualification
	 *            Either "first" or "next" (or something similar)
	 */
	protected void printErr(AntibiogramDeducedDrug aResult, String resultQualification) {
		InterpretativeCategoryRange icr = aResult.getInterpreted();
		String renderedICR;
		// Prints either "unknown" or the low and high category names, for example "( I, R )".
		if (icr.isUnknown()) {
			renderedICR = "unknown";
		} else {
			renderedICR = icr.getLowInterpretativeCategoryName() + ", " + icr.getHighInterpretativeCategoryName();
		}
		System.err.println("         " + resultQualification + " result drug is " + aResult.getMnemo()
				+ ", interpretation is" + " ( " + renderedICR + " )");
	}

	@Override
	public synchronized RenAesInterpretationResult getInterpretationResult(AtbgInfectionSiteVO site) {
		RenAesInterpretationResult retval = null;

		// A null site is rejected before the lookup rather than being treated as a missing site.
		if (site == null) {
			throw new IllegalArgumentException("Site parameter cannot be null");
		}

		retval = displayedInterpretationResultMap.get(site);
		// A site that exists in the all-sites map but was consolidated away also lands here.
		if (retval == null) {
			throw new IllegalArgumentException("The result does not have any data for site " + site.getName());
		}

		return retval;
	}

	@Override
	public synchronized RenAesTherapeuticInterpretation getDisplayedInterpretation(AtbgInfectionSiteVO site) {
		// Delegates to getInterpretationResult, so it throws the same exceptions for null or
		// undisplayed sites.
		RenAesTherapeuticInterpretation retval = getInterpretationResult(site).getDisplayedInterpretation();
		return retval;
	}

	@Override
	public synchronized boolean interpretationIsCorrected(AtbgInfectionSiteVO site) {
		boolean retval = getInterpretationResult(site).isCorrected();
		return retval;
	}

	protected synchronized RenAesParameterSet getParameters() {
		return parameters;
	}

	/**
	 * Determine if the given breakpoint sets refer to more than one
	 * infection site
	 *
	 * @return boolean
	 */
	protected static boolean isMultipleInfectionSites(List<Breakpoint> breakpointSets) {
		// An empty list gives false. The first non-null site name becomes the baseline, and every
		// later name is compared with it; ["blood", "blood", "urine"] gives true at the third set.
		boolean retval = false;

		String baselineSite = null;
		for (Breakpoint bpSet : breakpointSets) {
			// Validate that the infection sites for this drug are
			// the same.
			if (baselineSite == null) {
				baselineSite = bpSet.getInfectionSiteName();
			} else if (baselineSite.equals(bpSet.getInfectionSiteName()) == false) {
				retval = true;
				break;
			}
		}

		return retval;
	}

	private static void checkForErrors(KBDrug drug, AesAswDrugWODecorated[] results) {
		// Requires at least one result, and every element must have exactly the runtime class of
		// the first.
		RenAssert.assertTrue("There should be at least one result", results.length > 0);
		Class targetClass = results[0].getClass();
		for (int i = 1; i < results.length; i++) {
			RenAssert.assertSame("Array of results must be homogeneous", targetClass, results[i].getClass());
		}
	}

}
