package com.melvetor.ren.bs.aes;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAntibiotic;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesDeducedAntibioticResult;
import com.melvetor.ren.aes.RenAesDeductionEquivalenceRule;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.DrugDA;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.InfectionSiteDA;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.domain.result.aes.RenAESDeducedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESDeductionMethod;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Persists AES deduced-drug results: one deduction method per reported infection site, then one
 * deduced result attached to the chosen assay.
 */
class DeducedDrugProcessor extends BaseDrugProcessor
{

	/**
	 * Logger
	 */
	private static final CommonLogger logger = new CommonLogger(DeducedDrugProcessor.class);

	DeducedDrugProcessor(InfectionSiteDA _infectionSiteDA, DrugDA _drugDA, ASTConfigBS _astConfigBS)
	{
		super(_infectionSiteDA, _drugDA, _astConfigBS);
	}

	/**
	 * Replaces the helper created in the base constructor.
	 */
	protected void setPhenotypeCreationHelper(PhenotypeCreationHelper _phenotypeCreationHelper)
	{
		this.phenotypeCreationHelper = _phenotypeCreationHelper;
	}

	/**
	 * Processes drugs that have been deduced.
	 * 
	 * @param howPhenotypeWasSelected
	 * @param antibiotic
	 * @param aesInfoBean
	 * @param isolate
	 * @param breakpointCategory
	 * @throws CreateBSException if occurs
	 * @throws BOInvalidParameterException if occurs
	 * @throws ReadBSException failure in {@link ASTConfigBS}
	 */
	protected void processDeducedDrug(RenAesPhenotypeSelectedBy howPhenotypeWasSelected, RenAesAntibiotic antibiotic,
			AesInfoBean aesInfoBean, Isolate isolate, String breakpointCategory)
			throws CreateBSException, BOInvalidParameterException, ReadBSException
	{
		final RenAesDeducedAntibiotic deduced = (RenAesDeducedAntibiotic) antibiotic;
		final RenAesDeducedAntibioticResult deducedDrugResult = deduced.getDeducedResult();
		final AtbgInfectionSiteVO[] deducedDrugInfectionSites = deducedDrugResult.getInfectionSites();

		final Map<InfectionSite, RenAesTherapeuticInterpretation> deducedDrugCall = new HashMap<InfectionSite, RenAesTherapeuticInterpretation>();
		final Map<InfectionSite, RenAesTherapeuticInterpretation> originalDeducedDrugCall = new HashMap<InfectionSite, RenAesTherapeuticInterpretation>();
		final Map<InfectionSite, RenAESDeductionMethod> deductionMethodMap = new HashMap<InfectionSite, RenAESDeductionMethod>();

		final KBDrug kbDeducedDrug = deduced.getDrug();
		logger.finer(PREFIX + " processTestedDrug D1");
		final RenDrug deducedDrug = drugDA.findOrCreate(kbDeducedDrug);

		// Throws before anything is persisted when no site has a deduction; this also guarantees
		// the array is non-empty for the [0] access below.
		assertPresenceOfDeduction(deducedDrugResult, deducedDrugInfectionSites, kbDeducedDrug.getShortName());

		final List<AtbgInfectionSiteVO> filterInfectionSites = filterInfectionSites(deducedDrugInfectionSites,
				breakpointCategory);
		// Iterates the filtered sites, while the assay choice further down uses the unfiltered
		// array.
		for (final AtbgInfectionSiteVO infectionSiteVO : filterInfectionSites)
		{
			// we need a record for every reported infection site of this deduced drug.
			final InfectionSite infectionSite = infectionSiteDA.findOrCreate(infectionSiteVO);
			final List<RenDrug> sourceDrugs = new ArrayList<RenDrug>();

			final RenAESDeductionMethod deductionMethod = processDeducedDrugInfectionSite(
					howPhenotypeWasSelected, deducedDrugResult,
					deducedDrugCall, originalDeducedDrugCall,
					sourceDrugs, kbDeducedDrug.getShortName(),
					infectionSiteVO, infectionSite);
			deductionMethodMap.put(infectionSite, deductionMethod);
		} // end iteration over Infection Sites

		final RenAESDeducedDrugResult drugResult = new RenAESDeducedDrugResult();
		drugResult.setDeductionMethod(deductionMethodMap);
		drugResult.setCategoryCall(deducedDrugCall);
		drugResult.setTestedDrug(deducedDrug);
		drugResult.setRelationshipValue(RelationshipValueEnum.EQUALS);
		drugResult.setOriginalAESCategoryCall(originalDeducedDrugCall);
		// Post-increment: if sortCode is 4, this result gets 4 and the next drug processed gets 5.
		drugResult.setSortCode(aesInfoBean.sortCode++);
		// Flagged as filtered whenever AES returned more than one site, however many survived the
		// category filter.
		drugResult.setFiltered((deducedDrugInfectionSites.length > 1));

		HibernateUtil.getCurrentSession().save(drugResult);

		// record a ASTAnalysisResult, so that once we're done with the antibiotics we can suppress them.
		// This insures that each of our deduced drugs has a ASTAnalysisResult.
		// With deduced drugs where we have more than one infection site,
		// the assay is chosen only from the FIRST
		// infection site recorded for the corresponding DeducedDrugResult.
		final AtbgInfectionSiteVO firstDeducedInfectionSiteBO = deducedDrugInfectionSites[0];
		final InfectionSite firstDeducedInfectionSite = infectionSiteDA.findOrCreate(firstDeducedInfectionSiteBO);

		final ASTAssay assay;
		// For an equivalence-rule deduction, the assay is the first one whose card carries the
		// first source drug recorded for the first site.
		if (deducedDrugResult.deducedByEquivalenceRule(firstDeducedInfectionSiteBO))
		{
			final RenAESDeductionMethod deductionMethod = deductionMethodMap.get(firstDeducedInfectionSite);
			final List<RenDrug> deducedFromDrugs;
			if (deductionMethod != null)
			{
				deducedFromDrugs = deductionMethod.getDrugs();
			}
			else
			{
				deducedFromDrugs = new ArrayList<RenDrug>();
				processDeducedDrugEquivalenceRules(deducedFromDrugs,
						deducedDrugResult.getEquivalenceRules(firstDeducedInfectionSiteBO));
			}
			assay = getAssayForDrug(isolate, deducedFromDrugs.get(0).getMnemo());
		}
		else
		{
			final List<ASTAssay> isolateASTAssays = isolate.getASTAssayList();
			// Otherwise the isolate's first assay is used; an isolate with no assays throws
			// IndexOutOfBoundsException here.
			assay = isolateASTAssays.get(0); // assume there is only one card per isolate.
		}
		ASTAssayResult astResult = assay.getResult();

		if (astResult == null)
		{
			final ASTAssayResult astAssayResult = new ASTAssayResult();
			assay.setResult(astAssayResult);
			HibernateUtil.getCurrentSession().save(astAssayResult);
			HibernateUtil.getCurrentSession().saveOrUpdate(assay);
			astResult = astAssayResult;
		}

		// Replaces any existing 0.0 MIC marker for this drug with a fresh deduced marker.
		createSusResult(assay, deducedDrug, isolate, true); // true means "yes, this is a deduced drug".

		astResult.addDeducedDrugResult(drugResult);
		HibernateUtil.getCurrentSession().saveOrUpdate(astResult);
	} // end processDeducedDrug

	/**
	 * Passes if at least one site was deduced by an equivalence rule or by recognized phenotypes;
	 * an empty site array always fails.
	 */
	protected void assertPresenceOfDeduction(RenAesDeducedAntibioticResult deducedDrugResult,
			final AtbgInfectionSiteVO[] deducedDrugInfectionSites, final String shortName) throws CreateBSException
	{
		boolean foundDeduction = false;
		for (AtbgInfectionSiteVO infectionSiteVO : deducedDrugInfectionSites)
		{
			if (deducedDrugResult.deducedByEquivalenceRule(infectionSiteVO)
					|| deducedDrugResult.deducedByRecognizedPhenotypes(infectionSiteVO))
			{
				foundDeduction = true;
				break;
			}
		}

		// At this point this is prima facie evidence of something wrong with warehouse data or the processing
		// of it.
		if (!foundDeduction)
		{
			throw new CreateBSException(new SystemMessage(
					"No valid deduction method, for any infection site, for deduced drug = " + shortName,
					CommonSystemMessageCode.INTERNAL_ERROR));
		}
	}

	/**
	 * @param howPhenotypeWasSelected
	 * @param deducedDrugResult
	 * @param deducedDrugCall
	 * @param originalDeducedDrugCall
	 * @param sourceDrugs
	 * @param shortName
	 * @param infectionSiteBO
	 * @param infectionSite
	 * @throws CreateBSException if it does
	 */
	protected RenAESDeductionMethod processDeducedDrugInfectionSite(
			RenAesPhenotypeSelectedBy howPhenotypeWasSelected,
			RenAesDeducedAntibioticResult deducedDrugResult,
			final Map<InfectionSite, RenAesTherapeuticInterpretation> deducedDrugCall,
			final Map<InfectionSite, RenAesTherapeuticInterpretation> originalDeducedDrugCall,
			final List<RenDrug> sourceDrugs, final String shortName,
			AtbgInfectionSiteVO infectionSiteBO, final InfectionSite infectionSite) throws CreateBSException
	{
		// Fills both call maps for this site and returns a saved deduction method holding either
		// rule numbers or phenotypes.
		RenAESDeductionMethod deductionMethod = null;
		List<QualifiedPhenotype> aesPhenotypes = null;

		final RenAesTherapeuticInterpretation deducedInterpretation = deducedDrugResult
				.getDisplayedInterpretation(infectionSiteBO);
		// associate this interpretation with the infection site.
		deducedDrugCall.put(infectionSite, deducedInterpretation);
		originalDeducedDrugCall.put(infectionSite, deducedInterpretation);
		// we will only have one phenotype OR one or more equivalence rules,
		// otherwise we're confused as to what's driving the deduction call.
		int[] ruleNumbers = null;
		logger.finer(PREFIX + " processTestedDrug D2");
		// Equivalence rules take precedence. A site with neither kind of deduction still gets a
		// method, with null rule numbers and null phenotypes.
		if (deducedDrugResult.deducedByEquivalenceRule(infectionSiteBO))
		{
			RenAesDeductionEquivalenceRule[] equivalenceRules = deducedDrugResult
					.getEquivalenceRules(infectionSiteBO);
			ruleNumbers = processDeducedDrugEquivalenceRules(sourceDrugs, equivalenceRules);
		}
		else if (deducedDrugResult.deducedByRecognizedPhenotypes(infectionSiteBO))
		{
			final RenAesPhenotype[] phenotypes = deducedDrugResult
					.getPhenotypeDeduction(infectionSiteBO).getCauses();
			aesPhenotypes = phenotypeCreationHelper.createDomainPhenotypesFromArray(phenotypes,
					howPhenotypeWasSelected);
		}

		deductionMethod = new RenAESDeductionMethod();
		// sourceDrugs is created once per infection site, so it holds only the drugs of this site's
		// rules.
		deductionMethod.setDrugs(sourceDrugs);
		deductionMethod.setPhenotypes(aesPhenotypes);
		deductionMethod.setRuleNumbers(ruleNumbers);

		HibernateUtil.getCurrentSession().save(deductionMethod);
		return deductionMethod;
	} // end processDeducedDrugInfectionSite

	/**
	 * This method takes an array of AES equivalence rules, and adds the drugs that were involved in them
	 * to a list of drugs. This is used in the generation of deduced drugs.
	 * 
	 * @param sourceDrugs the List to be populated with the drugs
	 * @param equivalenceRules the array of equivalence rules to process
	 * @return the rule numbers joined in an array
	 */
	protected int[] processDeducedDrugEquivalenceRules(final List<RenDrug> sourceDrugs,
			RenAesDeductionEquivalenceRule[] equivalenceRules)
	{
		final String methodName = "processDeducedDrugEquivalenceRules";
		// One rule number per rule, in rule order. Every cause is appended to sourceDrugs without
		// removing duplicates: rules with 2 and 1 causes add 3 drugs and return 2 numbers.
		final int[] ruleNumbers = new int[equivalenceRules.length];

		for (int ruleIndex = 0; ruleIndex < equivalenceRules.length; ruleIndex++)
		{
			logger.debug(methodName, PREFIX + " ruleIndex = " + ruleIndex);
			RenAesTestedAntibiotic[] testedDrugs = equivalenceRules[ruleIndex].getCauses();
			for (RenAesTestedAntibiotic testedDrug : testedDrugs)
			{
				final RenDrug drug = drugDA.findOrCreate(testedDrug.getDrug());
				sourceDrugs.add(drug);
			}
			ruleNumbers[ruleIndex] = equivalenceRules[ruleIndex].getRuleNumber();
		}
		return ruleNumbers;
	}

} // end class DeducedDrugProcessor
