/*
 * Assembles an AesDrugContainer of antibiotic result facades from an AES answer. create runs fixed
 * steps: it groups every antibiogram's interpreted and deduced drugs under KBDrug keys, turns each
 * interpreted group into one tested facade, and adds facades for non-final and unexpertized drugs.
 * It then builds deduced facades and, unless confidence is NO_BREAKPOINTS, adds observed-result
 * facades through AntibioticFactory; both of these steps pass
 * container.getTestedAntibioticsByDrug() onward, so they come after the earlier facades are added.
 * The isValidate flag, fixed at construction, enables RenAssert checks on deduced drugs and on
 * matching the container's tested drugs and families to the isolate.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.commonkb.KBDrugDA;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class DrugContainerFactory {
	/**
	 * Logger for this class
	 */
	protected static final Logger logger = Logger.getLogger(DrugContainerFactory.class.getName());

	/**
	 * Resolves mnemonics and ids to the KBDrug keys under which every grouping and facade in this
	 * class is stored.
	 */
	private KBDrugDA kbDrugDA;
	private RenAesDeducedAntibioticFactory deducedAntibioticFactory;
	/**
	 * Supplies the observed-result facades added last, for drugs that have no tested facade yet.
	 */
	private AntibioticFactory antibioticFactory;

	/**
	 * Whether the input answer is validated while building the container
	 */
	private boolean isValidate;

	/**
	 * isValidateAnswer is stored as isValidate and is also passed into each
	 * RenAesTestedAntibioticImpl this class constructs directly.
	 */
	public DrugContainerFactory(KBDrugDA kbDrugDA, RenAesDeducedAntibioticFactory deducedAntibioticFactory, AntibioticFactory antibioticFactory,
			boolean isValidateAnswer) {
		this.kbDrugDA = kbDrugDA;
		this.deducedAntibioticFactory = deducedAntibioticFactory;
		this.antibioticFactory = antibioticFactory;
		this.isValidate = isValidateAnswer;
	}

	public AesDrugContainer create(RenAesAnswerImpl renAnswer, Set<KBDrug> isolateDrugs, List<String> nonFinalDrugMnemos, AtbgInfectionSiteVO defaultSite,
			Map<String, String> aesMnemoToVitekMnemo) throws Exception {

		AesDrugContainer container = new AesDrugContainer();

		// Grouping must come first, because createTestedDrugResults and createDeducedDrugResults
		// iterate the interpreted and deduced maps that this call fills.
		populateTestedAndDeducedDrugs(container, renAnswer.getAESAnswer(), aesMnemoToVitekMnemo);
		createTestedDrugResults(container, renAnswer, defaultSite, aesMnemoToVitekMnemo);

		createNonFinalDrugResults(container, renAnswer.getParameters(), defaultSite, nonFinalDrugMnemos, aesMnemoToVitekMnemo);

		createUnexpertizedDrugResults(container, renAnswer.getAESAnswer(), renAnswer.getParameters(), defaultSite, aesMnemoToVitekMnemo);

		// Runs after the tested, non-final and unexpertized facades are in the container, since
		// the deduced factory receives container.getTestedAntibioticsByDrug().
		createDeducedDrugResults(container, renAnswer, defaultSite);

		// This confidence comes from renAnswer, while the grouping step derived its own from the
		// AES answer; with NO_BREAKPOINTS both the observed-result facades and the isolate
		// consistency check are skipped, even when isValidate is set.
		if (renAnswer.getConfidence() != RenAesConfidence.NO_BREAKPOINTS) {
			createTestForDetectionOfResistanceMechanismResults(container, renAnswer.getAESAnswer().getAntibiograms(), renAnswer.getParameters(), defaultSite,
					aesMnemoToVitekMnemo);

			if (this.isValidate) {
				checkDrugListConsistency(container, isolateDrugs);
			}
		}
		return container;
	}

	void populateTestedAndDeducedDrugs(AesDrugContainer container, Answer answer, Map<String, String> aesMnemoToVitekMnemo) throws WOException {
		List<Antibiogram> antibiograms = answer.getAntibiograms();
		// One confidence, derived from the answer's status through RenAesConfidenceFactory, is
		// applied to every antibiogram and decides whether its deduced drugs are collected.
		RenAesConfidence confidence = RenAesConfidenceFactory.instance().fromStatusProvider(answer);
		for (Antibiogram antibiogram : antibiograms) {
			populateDrugsForAntibiogram(container, confidence, antibiogram, aesMnemoToVitekMnemo);
		}
	}

	private void populateDrugsForAntibiogram(AesDrugContainer container, RenAesConfidence confidence, Antibiogram antibiogram, Map<String,String> aesMnemoToVitekMnemo)
			throws WOException {
		// Attempt to get the infection site fields from AES compatible TaLM
		// classes
		int siteKey = antibiogram.getInfectionSiteKey();
		AtbgInfectionSiteVO infectionSite = null;
		try {
			// Each antibiogram resolves its own infection site by key; a DSException becomes an
			// unchecked IllegalStateException naming the key and the site name, which stops the
			// whole build.
			infectionSite = AESBSLookupUtil.getAtbgInfectionSiteVOBS().getInfectionSite(siteKey);
		} catch (DSException e) {
			throw new IllegalStateException(
					"Failed to retrieve infection site with key: " + siteKey + " and name: " + antibiogram.getInfectionSiteName());
		}

		populateTestedDrugsForAntibiogram(container, confidence, antibiogram, infectionSite, aesMnemoToVitekMnemo);

		populateDeducedDrugsForAntibiogram(container, confidence, antibiogram, infectionSite);
	}

	private void populateTestedDrugsForAntibiogram(AesDrugContainer container, RenAesConfidence confidence, Antibiogram antibiogram,
			AtbgInfectionSiteVO site, Map<String, String> aesMnemoToVitekMnemo) throws WOException {
		List<AntibiogramInterpretedDrug> drugsInterpreted = antibiogram.getInterpretedDrugs();
		for (AntibiogramInterpretedDrug drug : drugsInterpreted) {
			populateTestedDrugsForDrug(container, confidence, antibiogram, site, drug, aesMnemoToVitekMnemo);
		}
	}

	private void populateTestedDrugsForDrug(AesDrugContainer container, RenAesConfidence confidence, Antibiogram antibiogram, AtbgInfectionSiteVO site,
			AntibiogramInterpretedDrug drug, Map<String, String> aesMnemoToVitekMnemo) throws WOException {
		// Drugs without a breakpoint for this antibiogram's site are left out of the tested map
		// entirely.
		if (doesBreakpointExistForDrugAndSite(drug, site)) {
			AesAswDrugInterpretedWODecorated value = new AesAswDrugInterpretedWODecorated(site, drug, antibiogram);
			// The AES mnemonic is translated through aesMnemoToVitekMnemo with no fallback to
			// drug.getMnemo() when the map has no entry.
			String mnemo = aesMnemoToVitekMnemo.get(drug.getMnemo());
			KBDrug key = kbDrugDA.getByMnemo(mnemo);
			// createTestedDrugResults reads the values stored under each key back as a list and
			// builds one facade from that whole list.
			container.addTestedDrug(key, value);
		}
	}

	/**
	 * A drug that lists no infection sites counts as having a breakpoint for every site; otherwise
	 * the drug's own check decides by the site's simple name. Example: an empty
	 * getInfectionSites() returns true without touching infectionSite, so the site is only
	 * dereferenced in the else branch.
	 */
	boolean doesBreakpointExistForDrugAndSite(AntibiogramInterpretedDrug drug, AtbgInfectionSiteVO infectionSite) {
		boolean result = false;
		if (drug.getInfectionSites().isEmpty()) {
			result = true;
		} else {
			result = drug.doesBreakpointExistForSite(infectionSite.getSimpleName());
		}
		return result;
	}

	/**
	 * Deduced drugs are collected only for CONSISTENT, CORRECTED and UNEXPERTIZED confidence;
	 * under any other confidence the antibiogram adds nothing to the deduced map, so
	 * createDeducedDrugResults builds nothing for it.
	 */
	private void populateDeducedDrugsForAntibiogram(AesDrugContainer container, RenAesConfidence confidence, Antibiogram antibiogram,
							AtbgInfectionSiteVO site) throws WOException {
		// First, determine if this antibiogram has any deduced drugs (based
		// on confidence settings)
		if (confidence.equals(RenAesConfidence.CONSISTENT) || confidence.equals(RenAesConfidence.CORRECTED)
				|| confidence.equals(RenAesConfidence.UNEXPERTIZED)) {
			// If there are any deduced drugs, then let's add the site
			List<AntibiogramDeducedDrug> drugsDeduced = antibiogram.getDeducedDrugs();

			for (AntibiogramDeducedDrug drug : drugsDeduced) {
				// With validation on, each deduced drug must pass validateDeducedDrug before it is
				// wrapped and added.
				if (isValidate) {
					validateDeducedDrug(drug);
				}
				AesAswDrugDeducedWODecorated siteDrug = new AesAswDrugDeducedWODecorated(site, drug, antibiogram);
				// Deduced drugs are looked up by getDrugMnemo() directly, without the
				// aesMnemoToVitekMnemo translation applied to interpreted drugs.
				KBDrug key = kbDrugDA.getByMnemo(drug.getDrugMnemo());
				container.addDeducedDrug(key, siteDrug);
			}
		}
	}

	/**
	 * Checks that a deduced drug's flags and interpretations agree: success by equivalence rules
	 * out phenotype success, any other success requires phenotype success, and in both cases the
	 * facade-calculated and direct interpretations must not be UNKNOWN; a failed deduction must
	 * report no success of any kind and UNKNOWN interpretations.
	 */
	private void validateDeducedDrug(AntibiogramDeducedDrug drug) throws WOException {
		if (drug.isDeductionSuccessful()) {
			if (drug.isDeductionByEquivalenceSuccessful()) {
				// successfully deduced by Equi
				RenAssert.assertTrue("Deduction by phenotype match for drug " + drug.getMnemo() + " should not indicate success",
						!drug.isDeductionByPhenotypeSuccessful());
				RenAssert.assertTrue("Interpretation for successfully deduced drug should not be UNKNOWN",
						!AesAswDrugDeducedWODecorated.getInterpretationRange(drug).isUnknown());
				RenAssert.assertTrue("Interpretation for Deduced Equi Rule of successfully deduced drug should not be UNKNOWN",
						!drug.getDrugDeducedEqui().getInterpreted().isUnknown());
			} else {
				// successfully deduced by Phen

				RenAssert.assertTrue("Deduction by phenotype match for drug " + drug.getMnemo() + " should indicate success",
						drug.isDeductionByPhenotypeSuccessful());

				RenAssert.assertTrue("Facade-calculated Interpretation for successfully deduced drug should NOT be UNKNOWN",
						!AesAswDrugDeducedWODecorated.getInterpretationRange(drug).isUnknown());

				RenAssert.assertTrue("Interpretation for successfully deduced drug should NOT be UNKNOWN",
						!drug.getInterpreted().isUnknown());

				// we should not get UNKNOWN phenotype interpretations, since this should be a
				// successful deduction, but if we do, give a warning that this is probably
				// incorrect
				if (drug.getDrugDeducedPhen().getInterpreted().isUnknown())
					System.out.println("Phenotype Interpretation for successfully deduced drug " + drug.getName()
							+ " should probably NOT be UNKNOWN");

				// Unlike the plain phenotype interpretation above, which only prints a warning
				// when UNKNOWN, the phenotype forced interpretation is asserted not to be UNKNOWN.
				RenAssert.assertTrue("Phenotype Forced Interpretation for successfully deduced drug " + drug.getName() + " should NOT be UNKNOWN",
						!drug.getDrugDeducedPhen().getForcedInterpreted().isUnknown());
			}
		}

		// unsuccessfully deduced
		else {
			RenAssert.assertTrue("Deduction failed for drug " + drug.getMnemo() + "; but AesAswDrugDeducedWODecorated.isSuccessfullyDeduced() returned true",
					!drug.isDeductionSuccessful());

			RenAssert.assertTrue("Deduction by equivalence should not indicate success", !drug.isDeductionByEquivalenceSuccessful());

			RenAssert.assertTrue("Deduction by phenotype match should not indicate success", !drug.isDeductionByPhenotypeSuccessful());

			RenAssert.assertTrue("Facade-calculated Interpretation for unsuccessfully deduced drug should be UNKNOWN",
					AesAswDrugDeducedWODecorated.getInterpretationRange(drug).isUnknown());

			RenAssert.assertTrue("Interpretation for unsuccessfully deduced drug should be UNKNOWN", drug.getInterpreted().isUnknown());

			// A failed deduction may carry no phenotype rule, so the phenotype interpretations are
			// checked only when one exists.
			if (drug.getDrugDeducedPhen() != null) {
				RenAssert.assertTrue("Phenotype Interpretation for unsuccessfully deduced drug should be UNKNOWN",
						drug.getDrugDeducedPhen().getInterpreted().isUnknown());

				RenAssert.assertTrue("Phenotype Forced Interpretation for unsuccessfully deduced drug should be UNKNOWN",
						drug.getDrugDeducedPhen().getForcedInterpreted().isUnknown());
			}
		}
	}

	/**
	 * Builds one tested facade per interpreted KBDrug key, passing all of that drug's interpreted
	 * results together with the taxon's antibiotic family for the drug's family.
	 */
	void createTestedDrugResults(AesDrugContainer container, RenAesAnswerImpl renAnswer, AtbgInfectionSiteVO defaultSite,
						Map<String, String> aesMnemoToVitekMnemo) throws Exception {
		for (KBDrug key : container.getInterpretedMap().keySet()) {
			List<AesAswDrugInterpretedWODecorated> results = (List) container.getInterpretedMap().get(key);
			// The null-taxon check sits inside the loop, so a null taxon is accepted when the
			// interpreted map is empty and rejected as soon as any interpreted drug exists.
			if (renAnswer.getTaxon() == null) {
				// if taxon is null it is because the confidence is
				// NO_BREAKPOINTS and the
				// interpretedMap should be empty.
				throw new IllegalStateException(
						"Taxon is null.  This will be true if the confidence is NO_BREAKPOINTS and there are interpreted drugs returned  Confidence:  "
								+ renAnswer.getConfidence().getCode() + " Interpreted drug size: " + container.getInterpretedMap().keySet().size());
			}
			RenAesAntibioticFamilyImpl renFamily = renAnswer.getTaxon().getAntibioticFamily(key.getDrugFamily());
			RenAesTestedAntibiotic facade = new RenAesTestedAntibioticImpl(this.isValidate, results.toArray(new AesAswDrugInterpretedWODecorated[results.size()]),
					renAnswer, renFamily, defaultSite, aesMnemoToVitekMnemo);
			container.add(facade);
		}
	}

	/**
	 * These mnemonics go straight to getByMnemo without translation, and each gets a tested facade
	 * with both boolean flags false and no interpreted results.
	 */
	void createNonFinalDrugResults(AesDrugContainer drugContainer, RenAesParameterSet parameters, AtbgInfectionSiteVO defaultSite,
								List<String> nonFinalDrugMnemos, Map<String, String> aesMnemoToVitekMnemo) {
		for (String mnemo : nonFinalDrugMnemos) {
			addNonFinalResult(drugContainer, mnemo, parameters, defaultSite, aesMnemoToVitekMnemo);
		}
	}

	private void addNonFinalResult(AesDrugContainer drugContainer, String mnemo, RenAesParameterSet parameters,
			AtbgInfectionSiteVO defaultSite, Map<String, String> aesMnemoToVitekMnemo) {
		KBDrug drug = this.kbDrugDA.getByMnemo(mnemo);
		RenAesTestedAntibiotic facade = new RenAesTestedAntibioticImpl(this.isValidate, drug, parameters, false, false, defaultSite, aesMnemoToVitekMnemo);
		drugContainer.add(facade);
	}

	void createUnexpertizedDrugResults(AesDrugContainer drugContainer, Answer answer, RenAesParameterSet parameters, AtbgInfectionSiteVO defaultSite,
							Map<String, String> aesMnemoToVitekMnemo) {
		// Drugs rejected in the question are treated as missing tests; copying them into a HashSet
		// makes each membership check below constant time.
		Set<String> drugsMissingTests = new HashSet<>(answer.getQuestion().getRejectedDrugs());

		for (String unexpertizedDrug : answer.getUnexpertizedDrugs()) {
			String mnemo = aesMnemoToVitekMnemo.get(unexpertizedDrug);
			// The translated mnemonic is tried first; when it finds nothing, the id returned by
			// getAtbgDrugVOBS().getDrugId for the untranslated mnemonic is tried as a second key.
			KBDrug unexpertizedKBDrug = this.kbDrugDA.getByMnemo(mnemo);
			if (unexpertizedKBDrug == null) {
				// try getting by mnemo and key from TaLM
				try {
					int drugId = AESBSLookupUtil.getAtbgDrugVOBS().getDrugId(unexpertizedDrug);
					unexpertizedKBDrug = this.kbDrugDA.getById((long) drugId);
				} catch (DSException e) {
				}

				// A DSException from the id lookup is ignored, so a failure there only leads to
				// this info log; the facade below is still created, with a null drug if both
				// lookups failed.
				if (unexpertizedKBDrug == null) {
					logger.info("**** Unexpertized Drug ( mnemo = " + unexpertizedDrug + ") not found by mnemo and key");
				}
			}
			// The two flags passed below are always opposite: a rejected drug gets false then
			// true, any other unexpertized drug gets true then false.
			boolean isMissingTest = drugsMissingTests.contains(unexpertizedDrug);
			RenAesTestedAntibiotic facade = new RenAesTestedAntibioticImpl(this.isValidate, unexpertizedKBDrug, parameters, !isMissingTest, isMissingTest,
					defaultSite, aesMnemoToVitekMnemo);
			drugContainer.add(facade);
		}
	}

	void createDeducedDrugResults(AesDrugContainer container, RenAesAnswerImpl renAnswer, AtbgInfectionSiteVO defaultSite) throws Exception {
		for (KBDrug key : container.getDeducedMap().keySet()) {
			List<AesAswDrugDeducedWODecorated> results = (List) container.getDeducedMap().get(key);

			boolean isDeduced = false;
			InterpretativeCategoryRange catRange = null;
			for (AesAswDrugDeducedWODecorated result : results) {
				// The first result whose deduction succeeded supplies the interpretative category
				// range; later results are not consulted for it, though the whole list still goes
				// to the factory.
				if (result.getDeducedDrug().isDeductionSuccessful()) {
					isDeduced = true;
					catRange = result.getDeducedDrug().getInterpreted();
					break;
				}
			}

			// A drug with no successful deduction gets no facade, and a null from the factory also
			// adds nothing.
			if (isDeduced) {
				RenAesDeducedAntibiotic facade = deducedAntibioticFactory.createDeducedAntibiotic(renAnswer, key, results, catRange, defaultSite, container.getTestedAntibioticsByDrug());
				if ( facade != null )
					container.add(facade);
			}
		}
	}

	private void createTestForDetectionOfResistanceMechanismResults(AesDrugContainer container, List<Antibiogram> antibiograms,
			RenAesParameterSet parameters, AtbgInfectionSiteVO defaultSite, Map<String, String> aesMnemoToVitekMnemo) throws Exception {

		// Passing the tested-by-drug keys makes AntibioticFactory skip drugs that already have a
		// tested facade, so only observed-result drugs without one are added.
		List<RenAesTestedAntibiotic> antibiotics = antibioticFactory.createTestForDetectionOfResistanceMechanismResults(antibiograms, parameters,
				container.getTestedAntibioticsByDrug().keySet(), aesMnemoToVitekMnemo);

		for(RenAesTestedAntibiotic antibiotic : antibiotics) {
			container.add(antibiotic);
		}
	}



	/**
	 * Validate the consistency of the tested antibiotics in the container against the isolate drugs after construction.
	 *
	 * @param isolateDrugs the drugs of the isolate
	 */
	void checkDrugListConsistency(AesDrugContainer container, Set<KBDrug> isolateDrugs) {
		checkAllDrugsHaveResults(container, isolateDrugs);
		checkAllDrugFamilysHaveResults(container, isolateDrugs);
	}

	/**
	 * Families come from the isolate's drugs, so several drugs of one family count once; the size
	 * check plus containment in both directions requires the two family sets to be equal. Example:
	 * isolate drugs in families F1, F1 and F2 give {F1, F2}, which must match the container's
	 * family keys exactly.
	 */
	private void checkAllDrugFamilysHaveResults(AesDrugContainer container, Set<KBDrug> isolateDrugs) {
		Set<KBDrugFamily> isolateDrugFamilySet = new HashSet<>();
		for (KBDrug kbDrug : isolateDrugs) {
			isolateDrugFamilySet.add(kbDrug.getDrugFamily());
		}

		Set<KBDrugFamily> answerDrugFamilysList = container.getTestedAntibioticsByFamily().keySet();

		// (1) if we find both lists are not the same size, then they cannot have same contents

		RenAssert.assertEquals("Isolate and Answer drug family lists are not the same size", isolateDrugFamilySet.size(), answerDrugFamilysList.size());

		// (2) they should have exactly the same contents, in any order.
		RenAssert.assertTrue("Isolate drug family list should contain everything in Answer drug list", isolateDrugFamilySet.containsAll(answerDrugFamilysList));

		RenAssert.assertTrue("Answer drug family list should contain everything in Isolate drug list", answerDrugFamilysList.containsAll(isolateDrugFamilySet));
	}

	/**
	 * On a size mismatch both drug lists are logged at FINE level before the assertions, so the
	 * difference can be inspected. Example: isolate {A, B} against answer {A} logs both lists,
	 * then the size assertion compares 2 with 1.
	 */
	private void checkAllDrugsHaveResults(AesDrugContainer container, Set<KBDrug> isolateDrugs) {
		Set<KBDrug> answerDrugList = container.getTestedAntibioticsByDrug().keySet();

		StringBuffer msg = new StringBuffer();
		if (isolateDrugs.size() != answerDrugList.size()) {
			msg.append("Isolate Drugs:\n");
			for (KBDrug kbDrug : isolateDrugs) {
				msg.append("   Drug (Iso): " + kbDrug.getMnemo() + "\n");
			}
			msg.append("Answer Drugs:\n");
			for (KBDrug kbDrug : answerDrugList) {
				msg.append("   Drug (Ans): " + kbDrug.getMnemo() + "\n");
			}
			logger.fine(msg.toString());
		}
		// (1) if we find both lists are not the same size, then they cannot
		// have same contents

		RenAssert.assertEquals("Isolate and Answer drug lists are not the same size", isolateDrugs.size(), answerDrugList.size());

		// (2) they should have exactly the same contents, in any order.
		RenAssert.assertTrue("Isolate drug list should contain everything in Answer drug list", isolateDrugs.containsAll(answerDrugList));

		RenAssert.assertTrue("Answer drug list should contain everything in Isolate drug list", answerDrugList.containsAll(isolateDrugs));
	}

}
