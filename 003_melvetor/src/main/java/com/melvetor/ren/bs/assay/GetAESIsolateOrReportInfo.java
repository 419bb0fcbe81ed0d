/*
 * Builds the value objects that describe an isolate's expert-system results for screen display and
 * for the printed report. getAESIsolateInfo combines per-assay test info, the infection sites seen
 * in observed drug results, the confidence, the reviewed phenotypes and the parameter set with its
 * based-on set into an AESIsolateInfo. getAESReportInfo walks each assay's observed and deduced
 * drug results and collects MIC corrections, interpretation corrections, deduction methods and
 * card info into an AESReportInfo. Drug details come from createDrugInfo, and
 * renAesInfectionSiteUtilities maps domain infection sites to enum keys. Failures are rewrapped as
 * ReadDSException or RenDSInternalException.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.ds.sample.AtbgInfectionSiteVOBS;
import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.aes.AESCategoryCall;
import com.melvetor.ren.common.value.aes.AESDrugResult;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESParameterSet;
import com.melvetor.ren.common.value.aes.AESReportInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.DeducedDrugInfo;
import com.melvetor.ren.common.value.aes.DeductionMethod;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.EquivalenceDeduction;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.MICResult;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.PhenotypeDeduction;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.MICCorrection;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.domain.result.aes.RenAESDeducedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESDeductionMethod;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESParameterSet;
import com.melvetor.ren.domain.result.aes.RenInterpretationCorrection;
import com.melvetor.ren.domain.util.DomainToVOUtil;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetAESIsolateOrReportInfo {

	/**
	 * Written to only by the RuntimeException handler of getAESReportInfo, which logs the failure
	 * as fatal before rethrowing it.
	 */
	private final static CommonLogger logger = new CommonLogger(
			GetAESIsolateOrReportInfo.class.getName());

	private final IsolateBS isolateBS;
	private final GeneralCardInfoPopulator genearlCardPopulator;
	private final AESBS aesBS;
	private final TestVOPopulator testPop;
	private final ASTDrugReportingStatusHelper astDrugReportingStatusHelper;
	private final RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;
	/**
	 * Starts as a default implementation that setKbDrugDA can replace; createDrugInfo reads it on
	 * every call, so a replacement affects every later lookup.
	 */
	private KBDrugDA kbDrugDA = new KBDrugDAImpl();

	public GetAESIsolateOrReportInfo(IsolateBS isolateBSIn, AESBS aesBSIn,
			GeneralCardInfoPopulator genearlCardPopulator,
			TestVOPopulator testPopIn,
			ASTDrugReportingStatusHelper astDrugReportingStatusHelper,
			RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		this.isolateBS = isolateBSIn;
		this.aesBS = aesBSIn;
		this.genearlCardPopulator = genearlCardPopulator;
		this.testPop = testPopIn;
		this.astDrugReportingStatusHelper = astDrugReportingStatusHelper;
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}

	/**
	 * Returns null when the isolate's assay list is null or empty, so callers must handle a
	 * missing result rather than an empty one.
	 */
	public AESIsolateInfo getAESIsolateInfo(Isolate isolate)
			throws ReadDSException, RenDSInternalException {
		AESIsolateInfo isolateInfoVO = null;
		try {
			List<ASTAssay> astAssays = isolate.getASTAssayList();
			// A set, so an infection site shared by several drugs or assays is kept once, by
			// InfectionSite equality.
			Set<InfectionSite> allInfectionSites = new HashSet<InfectionSite>();
			if (astAssays != null && astAssays.size() != 0) {
				boolean prelim = false;
				// One slot per assay, filled by index i in the order of the assay list.
				AESTestInfo[] aesTestInfos = new AESTestInfo[astAssays.size()];
				int i = 0;
				for (ASTAssay assay : astAssays) {
					List<RenAESObservedDrugResult> drugResults = assay
							.getResult().getObservedDrugResults();
					aesTestInfos[i++] = this.testPop.getAESTestInfo(assay,
							drugResults);
					for (RenAESObservedDrugResult drugResult : drugResults) {
						// The keys of each drug's category call are taken as the infection sites
						// the isolate has results for.
						allInfectionSites.addAll(drugResult.getCategoryCall()
								.keySet());
					}
				}
				RenAESIsolateInformation isolateInfo = isolate
						.getAesIsolateInfo();
				// Without isolate information the result is reported as not preliminary.
				if (isolateInfo != null) {
					prelim = isolateInfo.isUserRequestedPreliminary();

				}

				RenAESParameterSet renAESParameterSet = null;
				RenAesConfidence confidence = null;
				Phenotype[] phenotypesVO = null;

				// Stored expertise is used only when isolate info exists, no offline tests are
				// missing and the confidence is known. Otherwise the confidence is UNKNOWN and the
				// phenotype array is empty.
				if (isolateInfo != null
						&& !isolateInfo.isMissingOfflineTests()
						&& !isolateInfo.getAesConfidence().equals(
								RenAesConfidence.UNKNOWN)) {
					confidence = isolateInfo.getAesConfidence();
					List<QualifiedPhenotype> phenotypeList = isolateInfo
							.getReviewedPhenotypes();
					phenotypesVO = DomainToVOUtil
							.convertDomainToVOPhenotypesWithSummarizedMnemos(phenotypeList);
					renAESParameterSet = isolateInfo.getAesParameterSet();
				} else {
					confidence = RenAesConfidence.UNKNOWN;
					phenotypesVO = new Phenotype[0];
				}

				AESParameterSet parameterSet = null;
				AESParameterSet basedOnSet = null;
				// When no parameter set is stored, including every case of the UNKNOWN branch
				// above, a new one is created through aesBS. A CreateBSException from it is
				// rethrown as ReadDSException.
				if (renAESParameterSet == null) {
					renAESParameterSet = aesBS.createAESParameterSet();
				}
				// Null guideline names become empty strings, so the value object always receives
				// non-null text.
				String therapeuticGuideline = renAESParameterSet
						.getTherapeuticGuidelineName() == null ? ""
						: renAESParameterSet.getTherapeuticGuidelineName();
				String micGuideline = renAESParameterSet
						.getMicGuidelineName() == null ? "" : renAESParameterSet
						.getMicGuidelineName();
				RenAESParameterSet basedOnParameterSet = renAESParameterSet
						.getBasedOn();
				if (basedOnParameterSet != null) {
					String basedOnTherGuideline = basedOnParameterSet
							.getTherapeuticGuidelineName() == null ? ""
							: basedOnParameterSet.getTherapeuticGuidelineName();
					String basedOnMicGuideline = basedOnParameterSet
							.getMicGuidelineName() == null ? ""
							: basedOnParameterSet.getMicGuidelineName();
					// The based-on set is built with null as its own based-on, so only one level
					// of ancestry is carried into the value object.
					basedOnSet = new AESParameterSet(
							basedOnParameterSet.getName(),
							basedOnParameterSet.getVersion(),
							basedOnParameterSet.getDateModified(),
							basedOnTherGuideline, basedOnMicGuideline, null);
				}
				parameterSet = new AESParameterSet(
						renAESParameterSet.getName(),
						renAESParameterSet.getVersion(),
						renAESParameterSet.getDateModified(),
						therapeuticGuideline, micGuideline, basedOnSet);

				VOId phenotypeGraphicHandle = null;
				List<AtbgInfectionSiteVO> allSiteVOs = new ArrayList<AtbgInfectionSiteVO>();
				// The graphic handle and the infection-site VOs are filled only when confidence is
				// none of UNKNOWN, UNEXPERTIZED or NO_BREAKPOINTS. There must also be no
				// non-patient system qualifiers and a graphical representation must exist.
				// Otherwise the handle stays null and the site array is empty.
				if (isolateInfo != null
						&& !confidence.equals(RenAesConfidence.UNKNOWN)
						&& !confidence.equals(RenAesConfidence.UNEXPERTIZED)
						&& !confidence.equals(RenAesConfidence.NO_BREAKPOINTS)
						&& !(isolateBS
								.checkForNonPatientSystemQualifiers(isolate))
						&& isolateInfo.getAesPhenotypeGraphicalRepresentation() != null) {
					phenotypeGraphicHandle = AESBSLookupUtil
							.getAesPhenotypeGraphicalRepresentationVOBS()
							.getAesPhenotypeGraphicalRepresentationVOHandle(
									isolateInfo
											.getAesPhenotypeGraphicalRepresentationRef());
					AtbgInfectionSiteVOBS atbgInfectionSiteVOBS = AESBSLookupUtil
							.getAtbgInfectionSiteVOBS();

					// One site VO is looked up per distinct infection site collected above, by its
					// key. The set gives no ordering, so the array order is not fixed.
					for (Iterator<InfectionSite> iterator = allInfectionSites
							.iterator(); iterator.hasNext();) {
						InfectionSite site = iterator.next();
						allSiteVOs.add(atbgInfectionSiteVOBS
								.getInfectionSite(site.getKey()));
					}

				}
				// The same handle supplies both the isolate handle argument and its object id.
				IDHandle isolateHandle = new IDHandle(isolate.getId());
				isolateInfoVO = new AESIsolateInfo(isolateHandle, confidence,
						parameterSet, phenotypesVO, aesTestInfos,
						isolateHandle.getObjectId(), phenotypeGraphicHandle,
						allSiteVOs.toArray(new AtbgInfectionSiteVO[0]), prelim);
			}
			return isolateInfoVO;
		} catch (DSException ex) {
			throw new RenDSInternalException(ex);
		} catch (CreateBSException csex) {
			throw new ReadDSException(csex);
		} catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	/**
	 * Builds the report by looping over every assay. Observed drugs yield MIC discrepancies and
	 * interpretation corrections, and deduced drugs yield deduction methods. The three lists are
	 * converted to arrays after all assays are processed.
	 */
	public AESReportInfo getAESReportInfo(Isolate isolate)
			throws ReadDSException, RenDSInternalException {
		try {
			RenAESIsolateInformation isolateInfo = isolate.getAesIsolateInfo();
			List<ASTAssay> astAssays = isolate.getASTAssayList();
			ArrayList<MICPatternDiscrepancy> micCorrectionsList = new ArrayList<MICPatternDiscrepancy>();
			ArrayList<InterpretationCorrection> interpretationCorrectionsList = new ArrayList<InterpretationCorrection>();
			ArrayList<DeducedDrugInfo> deducedDrugInfoList = new ArrayList<DeducedDrugInfo>();
			for (ASTAssay assay : astAssays) {
				List<RenAESObservedDrugResult> aesDrugResults = assay
						.getResult().getObservedDrugResults();
				List<ASTAnalysisResult> analysisResults = assay.getResult()
						.getAnalysisResults();
				for (RenAESObservedDrugResult aesDrugResult : aesDrugResults) {
					RenDrug drug = aesDrugResult.getTestedDrug();
					// Observed drugs are marked as not deduced; the flag is passed through to
					// DrugInfo.
					DrugInfo drugInfo = this.createDrugInfo(analysisResults,
							drug, false);
					MICCorrection correction = aesDrugResult
							.getMicCorrection();
					Phenotype[] phenotypesVO = new Phenotype[0];
					if (correction != null) {
						List<QualifiedPhenotype> qualifiedPhenotypes = correction
								.getResistancePhenotypes();
						phenotypesVO = DomainToVOUtil
								.convertDomainToVOPhenotypesWithSummarizedMnemos(qualifiedPhenotypes);
					}
					// Only drugs that carry an MIC correction add a discrepancy, with the
					// correction's dilution count, direction and resistance phenotypes.
					MICPatternDiscrepancy micCorrectionVO = correction == null ? null
							: new MICPatternDiscrepancy(drugInfo,
									correction.getNumberOfDilutions(),
									correction.getDilutionDirection(),
									phenotypesVO);
					if (micCorrectionVO != null) {
						micCorrectionsList.add(micCorrectionVO);
					}

					Map<InfectionSite, RenInterpretationCorrection> interpCorrection = aesDrugResult
							.getInterpretationCorrection();
					Map<InfectionSite, RenAesTherapeuticInterpretation> micInterpResult = aesDrugResult
							.getInterpretation();
					// Two drug-result VOs are built from the same drug result. The first uses the
					// current interpretation map, the second the original expert category call,
					// and both share the relationship value and filtered flag.
					AESDrugResult micInterpResultVO = this
							.createAESDrugResultVO(aesDrugResult,
									micInterpResult);

					Map<InfectionSite, RenAesTherapeuticInterpretation> aesInterpResult = aesDrugResult
							.getOriginalAESCategoryCall();
					AESDrugResult aesInterpResultVO = this
							.createAESDrugResultVO(aesDrugResult,
									aesInterpResult);

					Map<InfectionSiteEnum, Phenotype[]> correctingPhenotypes = new HashMap<InfectionSiteEnum, Phenotype[]>();

					// At most one InterpretationCorrection is added per drug, and only when at
					// least one infection site has a correction.
					if (!interpCorrection.isEmpty()) {
						InfectionSite[] correctedSites = interpCorrection
								.keySet().toArray(
										new InfectionSite[interpCorrection
												.size()]);
						InfectionSite correctedInfectionSite;
						InfectionSiteEnum correctedSiteEnum;
						for (int j = 0; j < correctedSites.length; j++) {
							correctedInfectionSite = correctedSites[j];
							correctedSiteEnum = this.renAesInfectionSiteUtilities
									.getSiteByKey(correctedInfectionSite
											.getKey());
							RenInterpretationCorrection interpCorrectionBO = interpCorrection
									.get(correctedInfectionSite);
							List<QualifiedPhenotype> qualifiedCorrectingPhenotypes = interpCorrectionBO
									.getCorrectingPhenotypes();
							Phenotype[] phenotypeVOs = DomainToVOUtil
									.convertDomainToVOPhenotypesWithSummarizedMnemos(qualifiedCorrectingPhenotypes);
							// Keyed by enum, so if two domain sites map to the same enum key, the
							// later one in the array overwrites the earlier.
							correctingPhenotypes.put(correctedSiteEnum,
									phenotypeVOs);
						}

						// The reason and guideline names come from the first corrected site only,
						// in the map's key order. For example, with sites A and B corrected, the
						// map holds phenotypes for both, but only one site's reason is reported.
						RenInterpretationCorrection interpCorrectionBO = interpCorrection
								.get(correctedSites[0]);

						String aesGuidelineName = interpCorrectionBO
								.getAesGuidelineName() == null ? ""
								: interpCorrectionBO.getAesGuidelineName();
						String micGuidelineName = interpCorrectionBO
								.getMicGuidelineName() == null ? ""
								: interpCorrectionBO.getMicGuidelineName();

						InterpretationCorrection interpretationCorrectionVO = new InterpretationCorrection(
								drugInfo, micInterpResultVO, aesInterpResultVO,
								interpCorrectionBO.getCorrectionReason(),
								aesGuidelineName, micGuidelineName,
								correctingPhenotypes);
						interpretationCorrectionsList
								.add(interpretationCorrectionVO);
					}
				}

				// Deduced drugs are gathered per assay, with one DeducedDrugInfo per deduced
				// result, each holding a deduction method per infection site.
				List<RenAESDeducedDrugResult> deducedDrugResults = assay
						.getResult().getDeducedDrugResults();
				for (RenAESDeducedDrugResult deducedDrugResult : deducedDrugResults) {
					Map<InfectionSite, RenAESDeductionMethod> deductionMethodMap = deducedDrugResult
							.getDeductionMethod();
					Collection<InfectionSite> deducedDrugInfectionSites = deductionMethodMap
							.keySet();
					Map<InfectionSiteEnum, DeductionMethod> deductionMethodVOMap = new HashMap<InfectionSiteEnum, DeductionMethod>();
					InfectionSite deducedDrugInfectionSite;
					for (Iterator<InfectionSite> iter = deducedDrugInfectionSites
							.iterator(); iter.hasNext();) {
						deducedDrugInfectionSite = iter.next();
						RenAESDeductionMethod renAESDeductionMethod = deductionMethodMap
								.get(deducedDrugInfectionSite);
						DeductionMethod deductMethod = null;

						// Equivalence is checked first, so a method that has both kinds is
						// reported as an equivalence deduction. A method with neither kind makes
						// the whole report fail with a ReadDSException naming the drug.
						if (renAESDeductionMethod.hasDeductionByEquivalence()) {
							Collection<RenDrug> sourceDrugs = renAESDeductionMethod
									.getDrugs();
							DrugInfo[] sourceDrugInfos = new DrugInfo[sourceDrugs
									.size()];
							// n fills the array in the iteration order of the source-drug
							// collection.
							int n = 0;
							for (RenDrug sourceDrug : sourceDrugs) {
								sourceDrugInfos[n] = this.createDrugInfo(
										analysisResults, sourceDrug, true);
								n++;
							}
							int[] ruleNumbers = renAESDeductionMethod
									.getRuleNumbers();
							EquivalenceDeduction equivDeduct = new EquivalenceDeduction(
									sourceDrugInfos, ruleNumbers);
							// Each DeductionMethod carries exactly one of the two deduction kinds,
							// with the other left null.
							deductMethod = new DeductionMethod(equivDeduct,
									null);
						} else if (renAESDeductionMethod
								.hasDeductionByPhenotype()) {
							List<QualifiedPhenotype> qualifiedPhenotypes = renAESDeductionMethod
									.getPhenotypes();
							Phenotype[] phenotypes = DomainToVOUtil
									.convertDomainToVOPhenotypesWithSummarizedMnemos(qualifiedPhenotypes);
							PhenotypeDeduction phenoDeduct = new PhenotypeDeduction(
									phenotypes);
							deductMethod = new DeductionMethod(null,
									phenoDeduct);
						} else {
							throw new ReadDSException(
									new SystemMessage(
											"No valid deduction method for deduced drug = "
													+ deducedDrugResult
															.getTestedDrug()
															.getLongName(),
											CommonSystemMessageCode.INTERNAL_ERROR));
						}
						InfectionSiteEnum thisSite = this.renAesInfectionSiteUtilities
								.getSiteByKey(deducedDrugInfectionSite.getKey());
						deductionMethodVOMap.put(thisSite, deductMethod);
					}
					RenDrug drug = deducedDrugResult.getTestedDrug();
					// Both the deduced drug and its equivalence source drugs are marked as
					// deduced.
					DrugInfo drugInfo = this.createDrugInfo(analysisResults,
							drug, true);
					DeducedDrugInfo deducedDrugInfo = new DeducedDrugInfo(
							drugInfo, deductionMethodVOMap);
					deducedDrugInfoList.add(deducedDrugInfo);
				}
			}
			MICPatternDiscrepancy[] micCorrections = micCorrectionsList
					.toArray(new MICPatternDiscrepancy[0]);
			InterpretationCorrection[] interpCorrections = interpretationCorrectionsList
					.toArray(new InterpretationCorrection[0]);
			DeducedDrugInfo[] deducedDrugs = deducedDrugInfoList
					.toArray(new DeducedDrugInfo[0]);
			List<QualifiedPhenotype> phenotypeList = new ArrayList<QualifiedPhenotype>();

			// The report uses all phenotypes, not only the reviewed ones shown in
			// getAESIsolateInfo. Without isolate info the list stays empty, while the isolate info
			// passed to AESReportInfo stays null.
			if (isolate.getAesIsolateInfo() != null) {
				phenotypeList = isolate.getAesIsolateInfo()
						.getAllPhenotypes();
			}
			Phenotype[] phenotypeVOs = DomainToVOUtil
					.convertDomainToVOPhenotypesWithSummarizedMnemos(phenotypeList);
			AESReportInfo reportInfo = new AESReportInfo(isolateInfo,
					micCorrections, phenotypeVOs, interpCorrections,
					deducedDrugs);
			List<GeneralCardInfo> astCards = new ArrayList<GeneralCardInfo>();
			// One card info per assay from getAstAssays, added in that collection's order.
			for (ASTAssay assay : isolate.getAstAssays()) {
				GeneralCardInfo generalCardInfo = this.genearlCardPopulator
						.getGeneralCardInfo(assay);
				astCards.add(generalCardInfo);
			}
			reportInfo.setAstCards(astCards);
			return reportInfo;
		} catch (ReadBSException rex) {
			throw new ReadDSException(
					"Error retrieving AES report information for isolate = "
							+ isolate.getLabId(), new SystemMessage(
							CommonSystemMessageCode.INTERNAL_ERROR), rex);
		} catch (RuntimeException ruex) {
			GetAESIsolateOrReportInfo.logger.fatal("getAESReportInfo",
					"Error retrieving Isolate Report information for isolate = "
							+ isolate.getLabId(), ruex);
			throw new RenDSInternalException(ruex);
		} catch (InvalidCardBarcodeException e) {
			throw new RenDSInternalException(e);
		}
	}

	/**
	 * Create an AESDrugResult VO based on the drug result business object.
	 */
	private AESDrugResult createAESDrugResultVO(
			RenAESObservedDrugResult drugResult,
			Map<InfectionSite, RenAesTherapeuticInterpretation> interpretation) {
		RelationshipValueEnum relValue = drugResult.getRelationshipValue();
		// The MIC result is built from the relationship value alone; the interpretation map passed
		// in only affects the category call.
		MICResult micResult = new MICResult(relValue);
		Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> categoryCallMap = convertFWKMapToVOMap(interpretation);
		AESCategoryCall aesCall = new AESCategoryCall(categoryCallMap);
		// The filtered flag is taken from the drug result, so both VOs built for one drug share it
		// whichever map is passed.
		aesCall.setFiltered(drugResult.isFiltered());
		AESDrugResult aesResult = new AESDrugResult(micResult, aesCall);
		return aesResult;
	}

	/**
	 * Rekeys an interpretation map from domain infection sites to enum sites via getSiteByKey. An
	 * empty map gives an empty map, and when two sites share an enum key, the last one iterated
	 * wins.
	 */
	private Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> convertFWKMapToVOMap(
			Map<InfectionSite, RenAesTherapeuticInterpretation> interpretation) {
		Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> VOMap = new HashMap<InfectionSiteEnum, RenAesTherapeuticInterpretation>();
		Set<InfectionSite> keys = interpretation.keySet();
		for (Iterator<InfectionSite> iterator = keys.iterator(); iterator
				.hasNext();) {
			InfectionSite infectionSite = iterator.next();
			RenAesTherapeuticInterpretation categoryCall = interpretation
					.get(infectionSite);
			InfectionSiteEnum infectionSiteEnum = this.renAesInfectionSiteUtilities
					.getSiteByKey(infectionSite.getKey());
			VOMap.put(infectionSiteEnum, categoryCall);
		}
		return VOMap;
	}

	/**
	 * Resolves the knowledge-base drug by mnemo and asks the reporting status helper whether the
	 * drug is enabled and whether it is disabled with a comment. The group name comes from the
	 * knowledge-base drug, while the family name and key come from the tested drug.
	 */
	protected DrugInfo createDrugInfo(List<ASTAnalysisResult> analysisResults,
			RenDrug drug, boolean isDeduced) throws ReadBSException {
		// The initial true is always overwritten by the helper's answer two lines below.
		boolean isEnabledForReporting = true;
		final KBDrug kbDrug = this.kbDrugDA.getByMnemo(drug.getMnemo());
		isEnabledForReporting = this.astDrugReportingStatusHelper
				.getDrugReportingStatus(analysisResults, kbDrug.getMnemo());
		boolean disabledWithComment = this.astDrugReportingStatusHelper
				.getResultForDrug(analysisResults, kbDrug.getMnemo())
				.isDisabledWithComment();
		KBDrugFamily kbDrugGroup = kbDrug.getDrugGroup();

		// The mnemo fills two fields, the reporting flag is inverted into a disabled flag, and the
		// numeric key is passed as text, for example key 42 becomes "42".
		DrugInfo drugInfo = new DrugInfo(drug.getMnemo(),
				drug.getLongName(), drug.getMnemo(), drug.getDrugFamily()
						.getName(), kbDrugGroup.getName(),
				String.valueOf(drug.getKey()), !isEnabledForReporting,
				isDeduced, disabledWithComment, drug.getDrugFamily().getKey());

		return drugInfo;
	}

	/**
	 * Replaces the lookup used by createDrugInfo for all later calls on this instance.
	 */
	public void setKbDrugDA(KBDrugDA kbDrugDA) {
		this.kbDrugDA = kbDrugDA;
	}

}
