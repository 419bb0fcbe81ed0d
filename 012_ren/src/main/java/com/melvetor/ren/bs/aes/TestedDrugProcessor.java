package com.melvetor.ren.bs.aes;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAntibiotic;
import com.melvetor.ren.aes.RenAesInterpretationCorrection;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionSource;
import com.melvetor.ren.aes.RenAesInterpretationResult;
import com.melvetor.ren.aes.RenAesMICDiscrepancy;
import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;
import com.melvetor.ren.aes.RenAesMICResult;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.RenAesTestedAntibioticResult;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.common.value.aes.UnusualResultActionEnum;
import com.melvetor.ren.common.value.aes.UnusualResultReasonEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.DrugDA;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.aes.AESUnusualResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.InfectionSiteDA;
import com.melvetor.ren.domain.result.aes.MICCorrection;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenInterpretationCorrection;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns one AES tested-antibiotic result into a saved RenAESObservedDrugResult and attaches it to
 * the isolate's assay or assays.
 */
class TestedDrugProcessor extends BaseDrugProcessor {

    /** Logger */
    private static final CommonLogger logger = new CommonLogger(TestedDrugProcessor.class);

    /**
     * Constructor
     * @param theInfectionSiteDA the DA to use to retrieve InfectionSites
     * @param theDrugDA the DA to use to retrieve drugs
     * @param theASTConfigBS the configuration for AST
     */
    TestedDrugProcessor(InfectionSiteDA theInfectionSiteDA, DrugDA theDrugDA, ASTConfigBS theASTConfigBS) {
        super(theInfectionSiteDA, theDrugDA, theASTConfigBS);
    }

    protected void processTestedDrug(RenAesPhenotypeSelectedBy howPhenotypeWasSelected, RenAesPhenotype[] allPhenotypes,
            RenAesAntibiotic antibiotic, AesInfoBean aesInfoBean, Isolate isolate,
            String breakpointCategory) throws BOInvalidParameterException,
            ReadBSException, CreateBSException {

        // Callers must pass only tested antibiotics here; any other subtype throws
        // ClassCastException.
        RenAesTestedAntibiotic testedAntibiotic = (RenAesTestedAntibiotic) antibiotic;
        RenDrug testedDrug = drugDA.findOrCreate(testedAntibiotic.getDrug());
        RenAesTestedAntibioticResult result = testedAntibiotic.getTestedResult();
        RenAesMICResult aesMICResult = result.getMICResult();

        // All four maps are keyed by infection site. The AES call and the original call get the
        // same displayed interpretation. The MIC call holds the pre-correction value for corrected
        // sites, and the correction map has entries only for corrected sites.
        Map<InfectionSite, RenAesTherapeuticInterpretation> testedDrugAESCall = new HashMap<>();
        Map<InfectionSite, RenAesTherapeuticInterpretation> testedDrugMICCall = new HashMap<>();
        Map<InfectionSite, RenInterpretationCorrection> testedDrugInterpretationCorrection = new HashMap<>();
        Map<InfectionSite, RenAesTherapeuticInterpretation> originalAESCall = new HashMap<>();

        logger.finer("POSTGRES_TRACER  processTestedDrug T1. testedDrug = " + testedDrug.getLongName());
        AtbgInfectionSiteVO[] infectionSites = result.getInfectionSites();
        // Only the filtered sites are processed. The "filtered" flag set further down is still
        // based on the unfiltered count.
        List<AtbgInfectionSiteVO> filterInfectionSites = filterInfectionSites(infectionSites, breakpointCategory);

        for (AtbgInfectionSiteVO infectionSiteVO : filterInfectionSites) {
            processTestedDrugInfectionSite(howPhenotypeWasSelected, aesInfoBean,
                result, testedDrugAESCall, testedDrugMICCall,
                testedDrugInterpretationCorrection, originalAESCall, infectionSiteVO);
        }

        MICCorrection micCorrection = null;
        logger.finer("POSTGRES_TRACER  processTestedDrug T2");
        // The correction is saved in the current session before the drug result that references it
        // is saved.
        if (result.hasMICPatternDiscrepancy()) {
            aesInfoBean.hasMICCorrections = true;
            micCorrection = createMICCorrection(howPhenotypeWasSelected, aesMICResult);
            HibernateUtil.getCurrentSession().saveOrUpdate(micCorrection);
        }

        AESUnusualResult aesUnusualResult = null;
        // A guideline without an MIC range marks the result as unusual and asks for the results to
        // be confirmed.
        if (aesMICResult.guidelineHasNoMICRange()) {
            aesInfoBean.hasUnusualMIC = true;
            aesUnusualResult = new AESUnusualResult(UnusualResultActionEnum.CONFIRM_RESULTS, UnusualResultReasonEnum.NO_RANGE_DEFINED);
            HibernateUtil.getCurrentSession().saveOrUpdate(aesUnusualResult);
        }

        // a (unique) collection in memory that represent a phenotype
        List<QualifiedPhenotype> allPhenotypeTBOs = phenotypeCreationHelper.createDomainPhenotypesFromArray(allPhenotypes,
                howPhenotypeWasSelected);

        logger.finer("POSTGRES_TRACER  processTestedDrug T3");
        boolean isDrugMissingBreakpoints = testedAntibiotic.getTestedResult().isUnexpertizedDueToNoBreakpoints();
        boolean isDrugMissingRequiredTest = testedAntibiotic.getTestedResult().isUnexpertizedDueToMissingRequiredTest();

        RenAESObservedDrugResult drugResult = new RenAESObservedDrugResult(
                isDrugMissingBreakpoints, isDrugMissingRequiredTest, micCorrection,
                aesUnusualResult, testedDrugMICCall, testedDrugInterpretationCorrection,
                allPhenotypeTBOs, originalAESCall, testedDrugAESCall);

        drugResult.setTestedDrug(testedDrug);
        // The result is flagged as filtered whenever AES returned more than one site, however many
        // pass filterInfectionSites.
        drugResult.setFiltered(infectionSites.length > 1);
        // Post-increment: if sortCode is 3, this drug gets 3 and the bean holds 4 for the next
        // drug.
        drugResult.setSortCode(aesInfoBean.sortCode++);

        logger.finer("POSTGRES_TRACER  processTestedDrug T5a");
        // May return null. addResultToAssay then spreads the result across every assay of the
        // isolate.
        ASTAssay assay = getAssayForDrug(isolate, testedDrug.getMnemo());
        // the assay for the tested drug may not be found
        logger.finer("POSTGRES_TRACER  processTestedDrug T5b");
        // The drug result is saved before it is added to any assay result.
        HibernateUtil.getCurrentSession().saveOrUpdate(drugResult);
        addResultToAssay(isolate, testedDrug, drugResult, assay);

        // Runs after the result is attached. The assay passed here may be null.
        if (isDrugMissingBreakpoints) {
            blankOutMICResult(assay, testedDrug);
        }

        logger.finer("POSTGRES_TRACER  processTestedDrug T8 done");
    }

    /**
     * Add this observed drug result to the appropriate assay.
     *
     * The appropriate assay is:
     * <ul>
     * <li>if we have an assay for the tested drug in the DS, we just use this assay
     * <li>if there is no assay for the tested drug we only do it for beta lactamase
     * inhibitor which can be tested without the corresponding main beta lactamase.
     * In that case, there is no corresponding assay for the tested drug so the
     * antibiotic and it's MIC value is added to all assays of the isolate.
     * </ul>
     *
     *
     * @param isolate the isolate associated with the assays
     * @param testedDrug the tested drug to add to its assay. Be warn that if no
     * assay is retrieve for this drug only the beta lactamase inhibitor majs be added
     * @param drugResult the ObservedDrugResult that will be add to the appropriate assay
     * @param assay the assay retrieve for the tested drug provide by drugResult
     */
    protected void addResultToAssay(Isolate isolate, RenDrug testedDrug, RenAESObservedDrugResult drugResult,
            ASTAssay assay) throws BOInvalidParameterException,
            ReadBSException {
        // A found assay gets the result directly. A null assay means only a beta lactamase
        // inhibitor result is expected here.
        if (assay != null) {
            logger.finer("POSTGRES_TRACER  processTestedDrug T6 then");
            ASTAssayResult astAssayResult = assay.getResult();
            astAssayResult.addObservedDrugResult(drugResult);
            HibernateUtil.getCurrentSession().saveOrUpdate(astAssayResult);
        } else {
            addBetaLactResultToAssay(isolate, testedDrug, drugResult);
        }
    }

    /**
     * Add the drug result to all drug assays of the isolates.  For beta lactamase
     * inhibitor only.
     *
     * @param isolate the isolate.
     * @param testedDrug the drug.
     * @param drugResult the result.
     */
    protected void addBetaLactResultToAssay(Isolate isolate, RenDrug testedDrug, RenAESObservedDrugResult drugResult)
            throws BOInvalidParameterException, ReadBSException {
        List<ASTAssay> isolateASTAssays = isolate.getASTAssayList();

        logger.finer("POSTGRES_TRACER  processTestedDrug T6 else");
        // The same drugResult instance is added to every assay. With no assays on the isolate, the
        // result ends up attached to none of them.
        for (ASTAssay astAssay : isolateASTAssays) {
            logger.finer("POSTGRES_TRACER  processTestedDrug T7 loop a");
            ASTAssayResult astAssayResult = astAssay.getResult();
            astAssayResult.addObservedDrugResult(drugResult);
            // A susceptibility result for the drug is created on each assay, with false as the
            // last argument.
            createSusResult(astAssay, testedDrug, isolate, false);
            logger.finer("POSTGRES_TRACER  processTestedDrug T7 loop b");
            HibernateUtil.getCurrentSession().saveOrUpdate(astAssayResult);
        }
    }

    /**
     * Create a MICCorrection from the data.
     * @param howPhenotypeWasSelected the way the phenotype was selected
     * @param aesMICResult the object holding the MIC processing results
     * @return the created object
     */
    protected MICCorrection createMICCorrection(
            RenAesPhenotypeSelectedBy howPhenotypeWasSelected,
            RenAesMICResult aesMICResult) {
        RenAesMICDiscrepancy micDiscrepancy = aesMICResult.getPatternDiscrepancy();
        // The number of dilutions and the direction come straight from the AES pattern
        // discrepancy.
        int dilutions = micDiscrepancy.getNumberOfDilutions().getDilutions();
        RenAesMICDiscrepancyDirection direction = micDiscrepancy.getDirection();
        RenAesPhenotype[] micPhenotypes = micDiscrepancy.getResistancePhenotypes();
        List<QualifiedPhenotype> phenotypeTBOs = phenotypeCreationHelper.createDomainPhenotypesFromArray(micPhenotypes,
                howPhenotypeWasSelected);
        MICCorrection micCorrection = new MICCorrection(dilutions, direction, phenotypeTBOs);
        return micCorrection;
    }

    /**
     * Factorized call for code readability
     * @param howPhenotypeWasSelected how the phenotype was selected
     * @param aesInfoBean the microbial state data holder
     * @param result the object containing AES results
     * @param testedDrugAESCall the final AES call
     * @param testedDrugMICCall the MIC call
     * @param testedDrugInterpretationCorrection the interpretation corrections per infection site
     * @param originalAESCall the original AES call
     * @param infectionSiteVO the infection site to process
     */
    @SuppressWarnings("null")
    protected void processTestedDrugInfectionSite(RenAesPhenotypeSelectedBy howPhenotypeWasSelected,
            AesInfoBean aesInfoBean, RenAesTestedAntibioticResult result,
            Map<InfectionSite, RenAesTherapeuticInterpretation> testedDrugAESCall,
            Map<InfectionSite, RenAesTherapeuticInterpretation> testedDrugMICCall,
            Map<InfectionSite, RenInterpretationCorrection> testedDrugInterpretationCorrection,
            Map<InfectionSite, RenAesTherapeuticInterpretation> originalAESCall, AtbgInfectionSiteVO infectionSiteVO) {
        // The displayed interpretation is recorded as both the final and the original AES call for
        // this site.
        RenAesTherapeuticInterpretation aesInterpretation = result.getDisplayedInterpretation(infectionSiteVO);
        InfectionSite infectionSite = infectionSiteDA.findOrCreate(infectionSiteVO);
        testedDrugAESCall.put(infectionSite, aesInterpretation);
        originalAESCall.put(infectionSite, aesInterpretation);
        // For corrected sites, createInterpretationCorrection puts the correction's original value
        // into the MIC call. Otherwise the MIC call equals the displayed interpretation.
        if (result.interpretationIsCorrected(infectionSiteVO)) {
            RenAesInterpretationResult interpResult = result.getInterpretationResult(infectionSiteVO);
            RenAesInterpretationCorrection correction = interpResult.getCorrection();
            RenInterpretationCorrection interpretationCorrection = createInterpretationCorrection(correction,
                    howPhenotypeWasSelected, aesInfoBean, testedDrugMICCall, infectionSite);
            // Each correction is saved here, before the drug result that holds it is saved.
            HibernateUtil.getCurrentSession().saveOrUpdate(interpretationCorrection);
            testedDrugInterpretationCorrection.put(infectionSite, interpretationCorrection);
        } else {
            testedDrugMICCall.put(infectionSite, aesInterpretation);
        }
    }

    /**
     * Creates an interpretation correction.
     * @param correction the AES input
     * @param howPhenotypeWasSelected how the phenotype was selected
     * @param aesInfoBean the microbial state data holder
     * @param testedDrugMICCall the MIC interpretation to be set by the call
     * @param infectionSite the infection site for which the corerction is created
     * @return the created interpretation correction
     */
    protected RenInterpretationCorrection createInterpretationCorrection(
            RenAesInterpretationCorrection correction,
            RenAesPhenotypeSelectedBy howPhenotypeWasSelected,
            AesInfoBean aesInfoBean,
            Map<InfectionSite, RenAesTherapeuticInterpretation> testedDrugMICCall,
            InfectionSite infectionSite) {
        RenAesTherapeuticInterpretation micInterpreterResult = correction.getOriginalValue();
        // This has a side effect on the caller's map: the pre-correction interpretation becomes
        // the MIC call for this site.
        testedDrugMICCall.put(infectionSite, micInterpreterResult);
        RenAesPhenotype[] aesCorrectingPhenotypes = correction.getCorrectingPhenotypes();
        List<QualifiedPhenotype> correctingPhenotypes = phenotypeCreationHelper.createDomainPhenotypesFromArray(
                aesCorrectingPhenotypes, howPhenotypeWasSelected);
        String aesGuideline = correction.getCorrectingTherapeuticGuidelineName();
        String micGuideline = correction.getMICGuidelineName();
        // Corrections built here always record EXPERTIZATION as their source.
        RenAesInterpretationCorrectionSource source = RenAesInterpretationCorrectionSource.EXPERTIZATION;
        RenAesInterpretationCorrectionReason reason = correction.getReason();
        // The reason must not be null, since equals is called on it. A
        // test-for-resistance-mechanism reason sets the test flag, and every other reason sets the
        // therapeutic flag.
        if (reason.equals(RenAesInterpretationCorrectionReason.TEST_FOR_DETECTION_OF_RESISTANCE_MECHANISM)) {
            aesInfoBean.hasTestCorrections = true;
        } else {
            aesInfoBean.hasTherapeuticCorrections = true;
        }
        // Missing guideline names are stored as empty strings rather than null.
        String aesGuidelineName = aesGuideline == null ? "" : aesGuideline;
        String micGuidelineName = micGuideline == null ? "" : micGuideline;
        RenInterpretationCorrection interpretationCorrection = new RenInterpretationCorrection(reason, source,
                aesGuidelineName, micGuidelineName, correctingPhenotypes);
        return interpretationCorrection;
    }

}
