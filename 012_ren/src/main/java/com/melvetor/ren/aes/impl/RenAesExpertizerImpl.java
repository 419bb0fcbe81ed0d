/*
 * Builds an expert-system question from an isolate's taxon, susceptibility results and offline
 * test results, submits it, and wraps the answer with bookkeeping gathered on the way.
 * internalExpertize drives the flow: it gets an empty question, lets populateQuestion fill it and
 * three output collections, calls getAnswerFromAes, and hands everything to RenAesAnswerFactory.
 * The drugFamilyAnalyzer field is shared state: populateQuestion rebuilds it for preliminary
 * requests whose view mode is full-by-family, and the two doConsider checks read it in that mode,
 * so they depend on populateQuestion having run first. Collaborators arrive through setters and
 * must be set before use.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.ds.expert.AdvancedExpertSystemVOBS;
import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.aes.vo.expert.Question;
import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.exception.AtbgExpertiseException;
import com.melvetor.microbio.antibiogram.exception.AtbgObjectNotFoundException;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesAnswerFactory;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.exceptions.RenAesQuestionBuilderException;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.common.assay.DrugFamilyAnalyzer;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RenAesExpertizerImpl {

    private static final CommonLogger logger = new CommonLogger(RenAesExpertizerImpl.class);

    private RenAesConfigImpl renAesConfigImpl;
    private RenAesFormulatedDrugConverter renAesFormulatedDrugConverter;
    private KBDrugDA kbDrugDA;
    private KBOrganismDA kbOrgDA;
    private ASTConfigBS astConfigBS;
    /**
     * Rebuilt by populateQuestion in full-by-family preliminary mode or injected by
     * setDrugFamilyAnalyzer; the doConsider methods read it only in that mode.
     */
    private DrugFamilyAnalyzer drugFamilyAnalyzer = null;

    public synchronized RenAesConfigImpl getConfig() {
        return this.renAesConfigImpl;
    }

    /**
     * Being synchronized, two calls on the same instance cannot interleave their use of the shared
     * drugFamilyAnalyzer field.
     */
    public synchronized RenAesAnswer internalExpertize(IsolateContext isolateContext)
            throws WOException, AtbgExpertiseException, ReadBSException, DSException {
        TaxonResult isolateTaxon = null;
        Isolate isolate = isolateContext.getIsolate();
        final Question question = newQuestion();
        // Receives the mnemos of drugs and offline tests kept out of the question because their
        // result is not considered final.
        List<String> nonFinalDrugMnemoList = new ArrayList<>();
        // all KBDrugs for the AST results to be fed to the expert system
        // this will be retained for the RenAesAnswer
        Set<KBDrug> isolateDrugSet = new HashSet<>();
        // Keyed by the converted expert-system mnemo; if two results convert to the same key, the
        // later one's drug mnemo replaces the earlier.
        Map<String, String> aesMnemoToVitekMnemo = new HashMap<>();

        try {
            isolateTaxon = populateQuestion( //
                    question, //
                    isolateContext, //
                    nonFinalDrugMnemoList, //
                    isolateDrugSet, //
                    aesMnemoToVitekMnemo);
        } catch (AtbgObjectNotFoundException e) {
            // A knowledge-base lookup failure while building the question is rethrown as
            // RenAesQuestionBuilderException.
            throw new RenAesQuestionBuilderException(e);
        }
        logger.fine("++ STARTING expertization of isolate " + isolate);
        Answer answer = getAnswerFromAes(question);
        logger.fine("++ FINISHED expertization of isolate " + isolate);

        // The factory gets the taxon plus every collection filled by populateQuestion, including
        // drugs that were present but not sent as observations.
        RenAesAnswer retval = RenAesAnswerFactory.createFacade(answer, getConfig(), isolateTaxon, isolateDrugSet,
                nonFinalDrugMnemoList, aesMnemoToVitekMnemo);

        return retval;
    }

    /**
     * A DSException whose direct cause is an AtbgExpertiseException is replaced by that cause, so
     * callers see the expertise error itself; any other DSException, including one without a
     * cause, is rethrown unchanged.
     */
    protected Answer getAnswerFromAes(final Question question)
            throws WOException, DSException, AtbgExpertiseException {
        Answer answer = null;
        try {
            answer = getExpertizationBS().expertize(question);
        } catch (DSException e) {

            Throwable cause = e.getCause();

            if ((cause != null) && (cause instanceof AtbgExpertiseException)) {
                throw (AtbgExpertiseException) cause;
            }

            throw e;
        }
        return answer;
    }

    public Question newQuestion() throws DSException {
        final Question question = getExpertizationBS().newQuestion();
        return question;
    }

    /**
     * Fills the question in a fixed order: supposed identifications, preliminary settings,
     * observed results from AST card results, offline results from every assay, then drugs to
     * deduce. The out-parameters are appended to, never cleared. Throws IllegalArgumentException
     * when the isolate has no AST assays or an AST assay has no analysis results.
     */
    protected TaxonResult populateQuestion(final Question question,
            final IsolateContext isolateContext,
            Collection<String> outNonFinalDrugMnemos,
            Collection<KBDrug> outIsolateDrugs,
            Map<String, String> aesMnemoToVitekMnemo)
            throws AtbgObjectNotFoundException, DSException, WOException, ReadBSException {
        Isolate isolate = isolateContext.getIsolate();

        RenAssert.assertNotNull(
                "Isolate " + isolate.getLabId() + " should have a taxon", isolate.getTaxon());

        final KBOrganism kbOrg = getTaxonAsKBOrganism(isolate);
        addSupposedIdentification(question, kbOrg);

        TaxonResult taxonResult = isolate.getTaxon();

        boolean isPrelimRequestViewFullByFamily = false;

        // The full-by-family view mode makes the final-result checks below also require the drug's
        // whole family to be final.
        if (isolateContext.isPrelimRequest()) {

            if (astConfigBS.getViewPrelimResultsEnum().isViewFullByFamily()) {
                isPrelimRequestViewFullByFamily = true;
            }

            question.setPrelimRequest(true);
        }

        // Does nothing for a non-preliminary request.
        modifyQuestionForPartialPrelim(question, isolateContext);

        // Drugs already sent as observations; the deduction step at the end skips them.
        List<KBDrug> testedDrugs = new ArrayList<>();

        // Iterating AST assays to add the observed results
        List<ASTAssay> astAssays = isolate.getASTAssayList();
        if (!astAssays.isEmpty()) {

            // Built from all AST assays before any result is judged, because each per-drug check
            // asks whether the drug's entire family is final.
            if (isPrelimRequestViewFullByFamily) {
                this.drugFamilyAnalyzer = new DrugFamilyAnalyzer();
                this.drugFamilyAnalyzer.populate(astAssays);
            }
            for (final ASTAssay assay : astAssays) {
                List<ASTAnalysisResult> results = assay.getResult().getAnalysisResults();
                if (results.isEmpty()) {
                    throw new IllegalArgumentException(
                            "AST Assay " + assay.getBarCode() + " has no analysis results");
                }

                for (final ASTAnalysisResult susResult : results) {

                    // Deduced results are never sent as observations; deduction is requested
                    // separately at the end.
                    if (!susResult.getDeduced()) {
                        String vitekMnemo = susResult.getDrug().getMnemo();
                        try {
                            // An offline test throws OfflineTestFoundException and the result is
                            // skipped below; a drug found neither on the card nor among its
                            // offline assays throws IllegalStateException, which propagates.
                            String aesConvertedMnemo = renAesFormulatedDrugConverter.findMnemoForAES(
                                    susResult.getDrug(),
                                    assay.getAstCardDefinition());

                            // The mapping and the isolate drug set are filled before the finality
                            // check, so non-final drugs appear in both.
                            aesMnemoToVitekMnemo.put(aesConvertedMnemo, vitekMnemo);
                            final KBDrug kbDrug = kbDrugDA.getByMnemo(vitekMnemo);
                            outIsolateDrugs.add(kbDrug);

                            // Example: in full-by-family mode a FINAL result whose family still
                            // has a non-final member lands in the non-final list, keyed by its
                            // card mnemo.
                            if (doConsiderResultAsFinal(susResult, isPrelimRequestViewFullByFamily)) {
                                final ResultInterval aesInterval = RenSusResultInterpreter
                                        .createAesInterval(susResult, kbDrug, aesConvertedMnemo);

                                testedDrugs.add(kbDrug);
                                question.addObservedResult(aesConvertedMnemo, aesInterval);
                            } else {
                                DrugStatusEnum drugStatus = susResult.getDrugStatus();
                                outNonFinalDrugMnemos.add(vitekMnemo);
                                logger.debug(RenAesExpertizerImpl.class.getName(),
                                        "Not expertizing drug " + kbDrug.getName() + "; status is "
                                                + drugStatus.getCode());
                            }
                        } catch (RenAesFormulatedDrugConverter.OfflineTestFoundException e) {
                            logger.info("Failed to retrieve mnemo " + vitekMnemo
                                    + " within the card definition - because it is an offline test.");
                            // this case is not relevant for this AST Assay and is skipped.
                        }
                    }
                }
                // Offline results attached to an AST assay only add their drug to the isolate drug
                // set here; whether they are observed is decided in the loop over getAssays below.
                List<OfflineAssayResult> offlineResults = assay.getOfflineAncillaryResults();
                for (final OfflineAssayResult offlineResult : offlineResults) {
                    final KBDrug drug = RenOfflineAssayResultInterpreter.getKBDrug(offlineResult);
                    outIsolateDrugs.add(drug);
                }
            }

            // A final offline result is observed under the knowledge-base drug mnemo; a non-final
            // one adds its result code to the non-final list.
            List<Assay> allAssays = isolate.getAssays();
            for (final Assay assay : allAssays) {
                List<OfflineAssayResult> offlineAssayResults = assay.getOfflineAncillaryResults();
                for (final OfflineAssayResult result : offlineAssayResults) {
                    final KBDrug kbDrug = RenOfflineAssayResultInterpreter.getKBDrug(result);
                    if (doConsiderOfflineResultAsFinal(result, kbDrug, isPrelimRequestViewFullByFamily)) {
                        final ResultInterval aesInterval = RenOfflineAssayResultInterpreter
                                .createInterval(result, kbDrug);
                        question.addObservedResult(kbDrug.getMnemo(), aesInterval);
                        testedDrugs.add(kbDrug);
                    } else {
                        outNonFinalDrugMnemos.add(result.getCode());
                        logger.debug(RenAesExpertizerImpl.class.getName(),
                                "Not expertizing offline test " + kbDrug.getName());
                    }
                }
            }
            // this logically should be done upper but we need the tested drug list
            // to decide if the deduced results are valid
            Set<KBDrug> deducableDrugs = getConfig().getDeducedDrugsForCards(isolate);
            // Drugs the configuration marks deducible for the isolate's cards are requested,
            // matched against testedDrugs by KBDrug equality.
            for (final KBDrug kbDrug : deducableDrugs) {
                if (!testedDrugs.contains(kbDrug)) { // do not deduce tested drug
                    question.addDrugToBeDeduced(kbDrug.getMnemo());
                }
            }

            return taxonResult;
        }
        throw new IllegalArgumentException("Isolate \"" + isolate.getLabId() + "\" has no AST Assays;" +
                " the Isolate must have at least one AST Assay for expertization");
    }

    /**
     * Final when the result code maps to an interpretation other than NONE and, in full-by-family
     * mode, the analyzer reports the drug's family final. A code rejected by fromCode gives false,
     * so the test is listed as non-final instead of failing the whole question.
     */
    protected boolean doConsiderOfflineResultAsFinal(final OfflineAssayResult result, final KBDrug drug,
            boolean isPrelimRequestViewFullByFamily) {

        boolean resultFinal = false;

        try {
            RenAesTherapeuticInterpretation interp = RenAesTherapeuticInterpretation.fromCode(result.getResult());
            if (!RenAesTherapeuticInterpretation.NONE.equals(interp)) {
                if (isPrelimRequestViewFullByFamily) {
                    resultFinal = this.drugFamilyAnalyzer.isDrugFamilyFinal(drug.getDrugFamily().getKey());
                } else {
                    resultFinal = true;
                }
            }
        } catch (IllegalArgumentException e) {
            // do nothing: final state is correctly initialized (false)
        }
        return resultFinal;
    }

    /**
     * Any non-FINAL status gives false. Example: status FINAL with a family not yet final gives
     * false in full-by-family mode but true otherwise.
     */
    protected boolean doConsiderResultAsFinal(ASTAnalysisResult susResult,
            boolean isPrelimRequestViewFullByFamily) {
        boolean result = false;

        DrugStatusEnum drugStatus = susResult.getDrugStatus();
        boolean isDrugFinal = drugStatus.equals(DrugStatusEnum.FINAL);

        if (isDrugFinal) {

            if (isPrelimRequestViewFullByFamily) {
                boolean isDrugFamilyFinal = this.drugFamilyAnalyzer.isDrugFamilyFinal(susResult);
                if (isDrugFamilyFinal) {
                    result = true;
                    RenDrug renDrug = susResult.getDrug();

                    logger.finer("mode: " + "FULL PRELIM" + " ; drug = " + renDrug.getLongName() + " ; status: "
                            + drugStatus.toString() + " ; family: " + renDrug.getDrugFamily().getName()
                            + " ; family status: " + isDrugFamilyFinal);
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    protected void modifyQuestionForPartialPrelim(final Question question, IsolateContext isolateContext) {
        if (isolateContext.isPrelimRequest()) {
            boolean isViewWithPartialAnalysis = astConfigBS.getViewPrelimResultsEnum().isViewPartialForAny();
            if (isViewWithPartialAnalysis) {
                final String biologicalValidationLayer = "BIOLOGICAL_VALIDATION";
                question.changeActivation(biologicalValidationLayer, false);
            }
        }
    }

    /**
     * Each newQuestion and getAnswerFromAes call delegates to AESBSLookupUtil to obtain the
     * service.
     */
    public AdvancedExpertSystemVOBS getExpertizationBS() {
        return AESBSLookupUtil.getExpertizationVOBS();
    }

    /**
     * Recursion flattens nested slashlines, so only non-slashline organism mnemos reach the
     * question.
     */
    protected void addSupposedIdentification(final Question question, final KBOrganism kbOrg) throws WOException {
        if (kbOrg.isSlashline()) {
            final List<KBOrganism> slashlines = kbOrg.getSlashlineTaxons();
            for (final KBOrganism slashlineOrg : slashlines) {
                addSupposedIdentification(question, slashlineOrg);
            }
        } else {
            question.addSupposedIdentification(kbOrg.getMnemo());
        }
    }

    /**
     * Returns null when the isolate has no result or that result has no taxon result.
     */
    protected KBOrganism getTaxonAsKBOrganism(final Isolate isolate) {
        KBOrganism kbOrganism = null;

        if (isolate.getResult() != null) {
            TaxonResult taxonResult = isolate.getResult().getTaxonResult();

            if (taxonResult != null) {
                String orgCode = taxonResult.getOrganismCode();
                kbOrganism = kbOrgDA.getByCode(orgCode);
            }
        }
        return kbOrganism;
    }

    /**
     * populateQuestion replaces this value whenever it runs in full-by-family preliminary mode.
     */
    protected void setDrugFamilyAnalyzer(final DrugFamilyAnalyzer drugFamilyAnalyzer) {
        this.drugFamilyAnalyzer = drugFamilyAnalyzer;
    }

    public void setRenAesConfigImpl(final RenAesConfigImpl value) {
        renAesConfigImpl = value;
    }

    public void setAstConfigBS(ASTConfigBS astConfigBS) {
        this.astConfigBS = astConfigBS;
    }

    public void setKbDrugDA(final KBDrugDA kbDrugDA) {
        this.kbDrugDA = kbDrugDA;
    }

    public void setKbOrgDA(final KBOrganismDA kbOrgDA) {
        this.kbOrgDA = kbOrgDA;
    }

    public void setRenAesFormulatedDrugConverter(RenAesFormulatedDrugConverter converter) {
        this.renAesFormulatedDrugConverter = converter;
    }

}
