/*
 * Builds a read-only view of one expert-system Answer for an isolate: init reads the default
 * infection site, the biological-validation flag, the parameter set and the confidence, then fills
 * taxon and drug data. When confidence is NO_BREAKPOINTS only drug facades are built; otherwise
 * the taxon facade and rejected taxons are computed, the answer is optionally validated, drug
 * facades are built, and the qualified and reviewed flags are derived. Tested and deduced
 * antibiotics are held in four maps, keyed by drug and by family, filled from a container made by
 * DrugContainerFactory. The getters expose state set by init, so init must run before them.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesAntibiotic;
import com.melvetor.ren.aes.RenAesAntibioticFamily;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTaxon;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.RenAesTestedAntibioticResult;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is implementation of the RenAesAnswer interface.
 * 
 */
public class RenAesAnswerImpl implements RenAesAnswer {
	protected final static CommonLogger logger = new CommonLogger(RenAesAnswerImpl.class);

	private DrugContainerFactory drugWOContainerFactory;
	private AesAnswerValidator validator;
	private AesFacadeFactory facadeFactory;
	private AtbgInfectionSiteVO defaultSite;
	private Answer answer;
	private RenAesConfidence confidence;
	private RenAesParameterSet parameters;
	private boolean isBiologicalValidationEnabled = false;
	private RenAesConfig config;
	private RenAesTaxon taxon;
	/**
	 * Starts as an empty list so hasRejectedTaxons works even on the NO_BREAKPOINTS path, which
	 * never recomputes it.
	 */
	private List<String> rejectedTaxonMnemos = new ArrayList<String> ();
	private RenAesTestedAntibioticMap testedDrugs = new RenAesTestedAntibioticMap();
	private RenAesDrugFamilyTestedAntibioticMap testedDrugsByFamily = new RenAesDrugFamilyTestedAntibioticMap();
	private RenAesDeducedAntibioticMap deducedDrugs = new RenAesDeducedAntibioticMap();
	private RenAesDrugFamilyDeducedAntibioticMap deducedDrugsByFamily = new RenAesDrugFamilyDeducedAntibioticMap();
	/**
	 * isQualified and isReviewed stay false unless the breakpoint path of processAnswer computes
	 * them.
	 */
	private boolean isQualified = false;
	private boolean isReviewed = false;
	protected KBDrugDA kbDrugDA;
	private boolean isValidateAnswer;
	private Map<String, String> aesMnemoToVitekMnemo;

	/**
	 * Leaves every injected collaborator and the answer null; only the collection fields and flags
	 * get their declared initial values.
	 */
	protected RenAesAnswerImpl(){};

	public RenAesAnswerImpl(KBDrugDA kbDrugDA, DrugContainerFactory drugWOContainerFactory, 
			AesAnswerValidator validator, AesFacadeFactory facadeFactory, 
			boolean isValidateAnswer, Answer answer, RenAesConfigImpl config, Map<String, String> aesMnemoToVitekMnemo) {
		this.drugWOContainerFactory = drugWOContainerFactory;
		this.validator = validator;
		this.facadeFactory = facadeFactory;
		this.kbDrugDA = kbDrugDA;
		this.answer = answer;
		this.config = config;
		this.isValidateAnswer = isValidateAnswer;
		this.aesMnemoToVitekMnemo = aesMnemoToVitekMnemo;
	}

	
	/**
	 * Seeds only the tested-drug map by adding the given entries with putAll; no answer or
	 * collaborators are set, so only the tested-drug getters have data.
	 */
	RenAesAnswerImpl(Map<KBDrug, RenAesTestedAntibiotic> testedDrugs) {
		this.testedDrugs.putAll(testedDrugs);
	}

	public void init(TaxonResult isolateTaxon, Set<KBDrug> isolateDrugs, List<String> nonFinalDrugMnemos) throws Exception {
		// The default site must be read before processAnswer because createDrugFacades passes it
		// to the container factory.
		defaultSite = getDefaultInfectionSite();
		isBiologicalValidationEnabled = answer.getQuestion().getActivation("BIOLOGICAL_VALIDATION");
		
		parameters = facadeFactory.createParameterSetFacade(answer);
		confidence = facadeFactory.extractConfidence(answer);
		// UNKNOWN confidence is rejected here, before any taxon or drug processing.
		RenAssert.assertTrue("Answer's confidence is UNKNOWN", ! confidence.equals(RenAesConfidence.UNKNOWN));
		
		processAnswer(isolateTaxon, isolateDrugs, nonFinalDrugMnemos);
	}

	private void processAnswer(TaxonResult isolateTaxon, Set<KBDrug> isolateDrugs, List<String> nonFinalDrugMnemos) throws Exception {
		// Example: with NO_BREAKPOINTS, taxon stays null, rejected taxons stay empty, isQualified
		// and isReviewed stay false, and only the drug maps are filled.
		if (confidence != RenAesConfidence.NO_BREAKPOINTS) {
			processAnswerWithBreakpoints(isolateTaxon, isolateDrugs, nonFinalDrugMnemos);
		} else {
			createDrugFacades(isolateDrugs, nonFinalDrugMnemos);
		}
	}

	private void processAnswerWithBreakpoints(TaxonResult isolateTaxon, Set<KBDrug> isolateDrugs, List<String> nonFinalDrugMnemos) throws Exception {
		setTaxonData(isolateTaxon, isolateDrugs);
		// Validation runs after the taxon facade and rejected taxons exist but before
		// createDrugFacades, so the validator runs before this call adds the container's drugs to
		// the maps.
		if (isValidateAnswer) {
			validator.validateAnswer(this);
		}
		createDrugFacades(isolateDrugs, nonFinalDrugMnemos);
		
		// Both flags read the taxon facade, and calculateIsReviewed also reads tested drugs, so
		// they must follow setTaxonData and createDrugFacades.
		calculateIsQualified();
		calculateIsReviewed();
	}

	private void setTaxonData(TaxonResult isolateTaxon, Set<KBDrug> isolateDrugs) throws WOException {
		taxon = facadeFactory.createTaxonFacade(answer, confidence, config, isBiologicalValidationEnabled, isolateTaxon, isolateDrugs);
		rejectedTaxonMnemos = calculateRejectedTaxons(answer, isBiologicalValidationEnabled);
	}
	
	/**
	 * Keeps the supposed identifications that the question also marks as rejected, in the order of
	 * the supposed list, including any duplicates there. Example: supposed [A, B, C] and rejected
	 * [C, A] give [A, C].
	 */
	private List<String> calculateRejectedTaxons(Answer answer, boolean isBiologicalValidationEnabled) {
		List<String> retval = new ArrayList<String> ();
		List<String> rejectedTaxonMnemos = answer.getQuestion().getRejectedTaxons();
		if (rejectedTaxonMnemos == null || rejectedTaxonMnemos.size() == 0)
			return retval;
		
		// Reaching this point means the rejected list is non-empty, so with validation disabled
		// the assertion is given false.
		if (! isBiologicalValidationEnabled) {
			RenAssert.assertTrue("Rejected taxons list should be empty wehn biological validation is disabled", 
					rejectedTaxonMnemos == null || rejectedTaxonMnemos.size() == 0);
		}
		List<String> inputTaxons = answer.getQuestion().getSupposedIdentification();
		Iterator<String> inputItr = inputTaxons.iterator();
		while (inputItr.hasNext()) {
			String inputTaxonMnemo = inputItr.next();
			if (rejectedTaxonMnemos.contains(inputTaxonMnemo)) {
				retval.add(inputTaxonMnemo);
			}
		}
		return retval;
	}

	private void createDrugFacades(Set<KBDrug> isolateDrugs, List<String> nonFinalDrugMnemos) throws Exception {
		// Passes this answer to the factory; by now confidence and parameters are set, and on the
		// breakpoint path the taxon as well.
		AesDrugContainer drugWoContainer = drugWOContainerFactory.create(this, isolateDrugs, nonFinalDrugMnemos, defaultSite, aesMnemoToVitekMnemo);
		// putAll adds to existing entries, so drugs seeded by the package constructor remain
		// unless the container returns the same key, in which case the container's value replaces
		// them.
		testedDrugs.putAll(drugWoContainer.getTestedAntibioticsByDrug());
		testedDrugsByFamily.putAll(drugWoContainer.getTestedAntibioticsByFamily());
		deducedDrugs.putAll(drugWoContainer.getDeducedAntibioticsByDrug());
		deducedDrugsByFamily.putAll(drugWoContainer.getDeducedAntibioticsByFamily());
	}

	public boolean hasExpertAnalysis() {
		// Calls equals on the confidence, so init must have run first; UNEXPERTIZED is the only
		// value that counts as no expert analysis.
		boolean retval = ! getConfidence().equals(RenAesConfidence.UNEXPERTIZED);
		return retval;
	}

	public RenAesConfidence getConfidence() {
		return confidence;
	}

	public boolean isBiologicalValidationEnabled() {
		return isBiologicalValidationEnabled;
	}

	public RenAesParameterSet getParameters() {
		return parameters;
	}

	public RenAesConfig getConfig() {
		return config;
	}

	public boolean isQualified() {
		return isQualified;
	}

	public boolean isReviewed() {
		return isReviewed;
	}

	public boolean hasSlashlineTaxon() {
		// taxon is set only on the breakpoint path; with NO_BREAKPOINTS it is null and this
		// dereference throws NullPointerException.
		return taxon.getTaxon().isSlashline();
	}

	public RenAesTaxon getTaxon() {
		return taxon;
	}
	
	@Override
	public boolean hasRejectedTaxons() {
		return ! getRejectedTaxonMnemos().isEmpty();
	}

	public List<String> getRejectedTaxonMnemos() {
		return rejectedTaxonMnemos;
	}

	@Override
	public RenAesAntibiotic[] getAntibiotics(KBDrugFamily family) {
		// Either family list is null when the family has no entry; a null list is skipped, and
		// tested drugs come before deduced ones. Example: 2 tested and 1 deduced in a family give
		// a 3-element array with the tested two first.
		List<? extends RenAesAntibiotic> tested = testedDrugsByFamily.getDrugsAsList(family);
		List<? extends RenAesAntibiotic> deduced = deducedDrugsByFamily.getDrugsAsList(family);
		
		List<RenAesAntibiotic> all = new ArrayList<RenAesAntibiotic> ();
		if (tested != null) {
			all.addAll(tested);
		}
		if (deduced != null) {
			all.addAll(deduced);
		}
		RenAesAntibiotic[] retval = all.toArray(new RenAesAntibiotic[0]);
		return retval;
	}
	
	@Override
	public RenAesAntibiotic[] getAntibiotics() {
		// Tested entries come before deduced ones as in the family variant, but within each group
		// the order follows HashMap iteration and is not fixed.
		Collection<? extends RenAesAntibiotic> tested = testedDrugs.values();
		Collection<? extends RenAesAntibiotic> deduced = deducedDrugs.values();
		
		List<RenAesAntibiotic> all = new ArrayList<RenAesAntibiotic> ();
		all.addAll(tested);
		all.addAll(deduced);
		
		RenAesAntibiotic[] retval = all.toArray(new RenAesAntibiotic[0]);
		return retval;
	}
	
	public RenAesTestedAntibiotic[] getTestedAntibiotics() {
		RenAesTestedAntibiotic[] retval = testedDrugs.getValues();
		return retval;
	}

	public RenAesTestedAntibiotic getTestedAntibiotic(KBDrug drug) {
		RenAesTestedAntibiotic retval = testedDrugs.getDrug(drug);
		// A drug with no tested entry, including one that is only deduced, is reported with
		// IllegalArgumentException instead of a null return.
		if (retval == null) {
			throw new IllegalArgumentException("There are no test results for " + drug.getName());
		}
		return retval;
	}

	public RenAesDeducedAntibiotic[] getDeducedAntibiotics() {
		RenAesDeducedAntibiotic[] retval = deducedDrugs.getValues();
		return retval;
	}

	public Answer getAESAnswer() {
		return this.answer;
	}

	/**
	 * Set to true as soon as any antibiotic family of the taxon is qualified; an empty family
	 * array leaves it false.
	 */
	private void calculateIsQualified() {
		RenAesTaxon t = taxon;
		RenAesAntibioticFamily[] families = t.getAntibioticFamilies();
		for (int i = 0; i < families.length; i++) {
			RenAesAntibioticFamily family = families[i];
			if (family.isQualified()) {
				isQualified = true;
				break;
			}
		}
	}

	/**
	 * Checks in order and stops at the first hit: INCONSISTENT confidence; UNEXPERTIZED with
	 * biological validation on; any family with phenotypes needing review; then each tested drug
	 * for an MIC pattern discrepancy, a guideline without an MIC range, or an interpreted result
	 * corrected at any of its infection sites.
	 */
	private void calculateIsReviewed() {

		this.isReviewed = getConfidence().equals(RenAesConfidence.INCONSISTENT);
		if (!isReviewed) {
			this.isReviewed = getConfidence().equals(RenAesConfidence.UNEXPERTIZED) && isBiologicalValidationEnabled();
		}

		if (!isReviewed) {
			RenAesTaxon taxon = getTaxon();
			RenAesAntibioticFamily[] families = taxon.getAntibioticFamilies();
			for (int i = 0; i < families.length; i++) {
				if (families[i].getPhenotypesNeedingReview().length > 0) {
					isReviewed = true;
					break;
				}
			}
		}
		
		if (! isReviewed) {
			RenAesTestedAntibiotic[] testedDrugs = getTestedAntibiotics();
			for (int i = 0; i < testedDrugs.length; i++) {
				RenAesTestedAntibioticResult testedResult = testedDrugs[i].getTestedResult();
				if (testedResult.hasMICPatternDiscrepancy()) {
					isReviewed = true;
					break;
				} else if (testedResult.guidelineHasNoMICRange()) {
					isReviewed = true;
					break;
				} else if (testedResult.hasInterpretation()) {
					AtbgInfectionSiteVO[] sites = testedResult.getInfectionSites();
					// The break inside this loop only leaves the site loop; the check that follows
					// it leaves the drug loop.
					for (int j = 0; j < sites.length; j++) {
						AtbgInfectionSiteVO site = sites[j];
						if (testedResult.interpretationIsCorrected(site)) {
							isReviewed = true;
							break;
						}
					}
				}
				if (isReviewed) {
					break;
				}
			}
		}
	}

	/**
	 * Affects only a later init, because the flag is read in processAnswerWithBreakpoints.
	 */
	public void setValidateAnswer(boolean isValidateAnswer) {
		this.isValidateAnswer = isValidateAnswer;
	}

	public AtbgInfectionSiteVO getDefaultInfectionSite() throws DSException {
		// Looks the infection-site service up on every call; init stores the result in
		// defaultSite.
		return AESBSLookupUtil.getAtbgInfectionSiteVOBS().getDefaultInfectionSite();
	}

	/**
	 * Typed HashMap subclasses give named accessors; getValues builds a new array of the current
	 * values in HashMap order.
	 */
	private static class RenAesTestedAntibioticMap extends HashMap<KBDrug, RenAesTestedAntibiotic> {

		public RenAesTestedAntibiotic getDrug(KBDrug key) {
			return this.get(key);
		}

		@SuppressWarnings("unchecked")
		public RenAesTestedAntibiotic[] getValues() {
			return this.values().toArray(new RenAesTestedAntibiotic[0]);
		}
	}
	
	private static class RenAesDeducedAntibioticMap extends HashMap<KBDrug, RenAesDeducedAntibiotic> {
		@SuppressWarnings("unchecked")
		public RenAesDeducedAntibiotic[] getValues() {
			return this.values().toArray(new RenAesDeducedAntibiotic[0]);
		}
	}

	private static class RenAesDrugFamilyTestedAntibioticMap extends HashMap<KBDrugFamily, List<RenAesTestedAntibiotic>> {
		public List<RenAesTestedAntibiotic> getDrugsAsList(KBDrugFamily key) {
			return this.get(key);
		}
	}

	private static class RenAesDrugFamilyDeducedAntibioticMap extends HashMap<KBDrugFamily, List<RenAesDeducedAntibiotic>> {
		public List<RenAesDeducedAntibiotic> getDrugsAsList(KBDrugFamily key) {
			return this.get(key);
		}
	}
	/**
	 * Returns true at the first tested drug that is unexpertized for a missing required test, and
	 * false when there are no tested drugs; deduced drugs are not checked.
	 */
	public boolean isMissingRequiredTests() {
		for (RenAesTestedAntibiotic testedDrug : testedDrugs.getValues()) {
			if (testedDrug.getTestedResult().isUnexpertizedDueToMissingRequiredTest()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getAESGraphicsHandle() {
		return this.answer.getPgrHandle();
	}

}
