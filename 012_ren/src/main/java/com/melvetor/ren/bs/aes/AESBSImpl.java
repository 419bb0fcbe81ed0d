package com.melvetor.ren.bs.aes;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.Timer;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesAntibiotic;
import com.melvetor.ren.aes.RenAesAntibioticFamily;
import com.melvetor.ren.aes.RenAesAntibioticSorter;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesExpertizer;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;
import com.melvetor.ren.aes.RenAesTaxon;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.impl.RenAesConfigImpl;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.DrugDA;
import com.melvetor.ren.domain.ast.DrugDAImpl;
import com.melvetor.ren.domain.commonkb.KBAesParameterSetDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.InfectionSiteDA;
import com.melvetor.ren.domain.result.aes.InfectionSiteDAImpl;
import com.melvetor.ren.domain.result.aes.MICCorrection;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESParameterSet;
import com.melvetor.ren.domain.result.aes.RenAESResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * AES Business Service. This class is responsible for implementing the retrieval AES results business logic. Main function: expertize and retrieve results.
 */

public class AESBSImpl extends RenBaseBS implements AESBS {
    private static final CommonLogger logger = new CommonLogger(AESBSImpl.class);

    /**
     * Prefixes every log line from this class so its trace entries can be filtered together.
     */
    private static final String PREFIX = "POSTGRES_TRACER ";

    private ASTConfigBS astConfigBS; // Injected by Beans

    private RenAesAntibioticSorter renAesAntibioticSorter; // Injected by Beans

    private RenAesExpertizer renAesExpertizer; // Injected by Beans

    private RenAesConfigImpl renAesConfigImpl; // Injected by Beans

    private GeneralConfigBS generalConfigBS; // Injected by Beans

    /**
     * Default data access objects. The setters may replace them, but see the lazily created
     * processors below.
     */
    private InfectionSiteDA infectionSiteDA = new InfectionSiteDAImpl();
    private DrugDA drugDA = new DrugDAImpl();
    private IsolateDA isolateDA = new IsolateDAImpl();

    private DeducedDrugProcessor deducedDrugProcessor;
    private TestedDrugProcessor testedDrugProcessor;

    private KBAesParameterSetDA aesParameterSetDA;

    /**
     * Used as the version key of every parameter set built here.
     */
    private static final String VERSION = "version";


    /**
     * Expertize as part of AES. Submit the isolate to AES for expertization, receive the AesAnswer from AES and write
     * back the AES results and associated elements to the database.
     *
     * @param isolateContext
     * @throws CreateBSException
     * @throws UpdateBSException
     */
    @Override
    public void expertize(IsolateContext isolateContext) throws ReadBSException, CreateBSException, UpdateBSException {
        String methodName = "expertize";
        // The following variables are declared here so that they can be
        // logged in case of an exception
        RenAesAnswer aesAnswer = null;
        Isolate isolate = isolateContext.getIsolate();

        try {
            // Results are cleared before any check. An isolate that is not expertized ends with no
            // AES results instead of stale ones.
            isolateDA.clearAESResults(isolate);
            // The disclaimed check runs first and queries the database. A false result skips the
            // taxon and permission checks.
            if (!allDrugsDisclaimed(isolate) && isolate.hasTaxon() && isAnalysisPermitted(isolateContext)) {
                Timer expertTimer = new Timer();
                aesAnswer = renAesExpertizer.expertize(isolateContext);
                // A missing answer is a failure. The exception leaves before the save at the end,
                // so the cleared isolate is not saved here.
                if (aesAnswer == null) {
                    throw new CreateBSException(
                            new SystemMessage("Error Retrieving AES Answer for isolate = " + isolate.getId(),
                                    CommonSystemMessageCode.INTERNAL_ERROR));
                }
                logger.fine(expertTimer.log(PREFIX + ": post expertization"));
                Timer createTimer = new Timer();
                createAESResults(aesAnswer, isolateContext);
                logger.fine(createTimer.log(PREFIX + ": post createAES"));
            } else {
                logger.debug(methodName,
                        PREFIX + " no expertization: either some drugs disclaimed or no taxon on isolate.");
            }
        } catch (BOInvalidParameterException e) {
            logger.fine(PREFIX + ": caught BOInvalidParameterException : " + e.getMessage());
            // Processor parameter errors are rethrown as a creation failure, and the isolate is
            // not saved.
            throw new CreateBSException("Unable to analyze isolate: " + isolate,
                    new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), e);
        }
        // Also reached when expertization was skipped, so the cleared state is persisted.
        HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
    }

    /**
     * Should AES do the analysis?
     *
     * @param isolateContext
     * @return true if the analysis is permitted
     */
    protected boolean isAnalysisPermitted(IsolateContext isolateContext) {
        boolean permitted = false;
        // Allowed only when the request and the isolate status agree. Both preliminary needs
        // view-preliminary enabled as well; both final is always allowed. A mismatch is refused.
        if (astConfigBS.getViewPrelimResultsEnum().isViewPrelimEnabled() && (isolateContext.isPrelimRequest() && isolateContext.getIsolate().getStatus().isPreliminary())) {
            permitted = true;
        } else if (!isolateContext.isPrelimRequest() && !isolateContext.getIsolate().getStatus().isPreliminary()) {
            permitted = true;
        }
        return permitted;
    }

    /**
     * No drug families exist when no breakpoints exist, therefore drugs are found at the top level.
     *
     * @param aesInfoBean
     * @param aesAnswer
     * @param breakpointCategory
     * @throws BOInvalidParameterException
     * @throws ReadBSException
     * @throws CreateBSException
     */
    private void processDrugsWithoutFamilies(AesInfoBean aesInfoBean, RenAesAnswer aesAnswer, Isolate isolate, String breakpointCategory)
 throws BOInvalidParameterException, ReadBSException,
            CreateBSException {
        RenAesAntibiotic[] allAntibiotics = aesAnswer.getAntibiotics();
        // Sorting fixes the order in which results are created.
        allAntibiotics = renAesAntibioticSorter.sort(allAntibiotics);

        for (RenAesAntibiotic antibiotic : allAntibiotics) {

            if (antibiotic.isDeduced()) {
                // Without families there is no phenotype selection, so null is passed. The tested
                // path gets an empty phenotype array rather than null.
                deducedDrugProcessor().processDeducedDrug(null, antibiotic, aesInfoBean, isolate, breakpointCategory);
            } else {
                testedDrugProcessor().processTestedDrug(null, new RenAesPhenotype[0], antibiotic, aesInfoBean,
                        isolate, breakpointCategory);
            }
        }
    }

    private DeducedDrugProcessor deducedDrugProcessor() {
        // Built on first use with the DA objects and config present at that moment. Setter calls
        // made after this are not seen by an existing processor.
        if (deducedDrugProcessor == null) {
            // Created lazily with the current collaborators
            deducedDrugProcessor = new DeducedDrugProcessor(infectionSiteDA, drugDA, astConfigBS);
        }
        return deducedDrugProcessor;
    }

    private TestedDrugProcessor testedDrugProcessor() {
        if (testedDrugProcessor == null) {
            // Created lazily with the current collaborators
            testedDrugProcessor = new TestedDrugProcessor(infectionSiteDA, drugDA, astConfigBS);
        }
        return testedDrugProcessor;
    }

    /**
     * Process antibiotics for a particular drug family.
     *
     * @param aesAntibioticFamily
     * @param aesInfoBean
     * @param reviewedPhenotypesSet
     * @param allPhenotypesSet
     * @param aesAnswer
     * @param breakpointCategory
     * @throws ReadBSException
     * @throws BOInvalidParameterException
     * @throws CreateBSException
     */
    protected void processDrugFamily(RenAesAntibioticFamily aesAntibioticFamily, AesInfoBean aesInfoBean,
            Set<QualifiedPhenotype> reviewedPhenotypesSet, Set<QualifiedPhenotype> allPhenotypesSet,
            RenAesAnswer aesAnswer, Isolate isolate, String breakpointCategory) throws BOInvalidParameterException, ReadBSException, CreateBSException {
        RenAesPhenotypeSelectedBy howPhenotypeWasSelected = aesAntibioticFamily.howPhenotypeWasSelected();
        PhenotypeCreationHelper phenotypeCreationHelper = new PhenotypeCreationHelper();

        // Phenotypes from every family accumulate in the shared sets. Equal qualified phenotypes
        // from different families collapse into one entry.
        phenotypeCreationHelper.populatePhenotypeSet(reviewedPhenotypesSet,
                aesAntibioticFamily.getPhenotypesNeedingReview(), howPhenotypeWasSelected);

        RenAesPhenotype[] allPhenotypes = aesAntibioticFamily.getPhenotypes();
        phenotypeCreationHelper.populatePhenotypeSet(allPhenotypesSet, allPhenotypes, howPhenotypeWasSelected);

        // Only the antibiotics of this family are processed here.
        RenAesAntibiotic[] allAntibiotics = aesAnswer.getAntibiotics(aesAntibioticFamily.getDrugFamily());
        allAntibiotics = renAesAntibioticSorter.sort(allAntibiotics);

        for (RenAesAntibiotic antibiotic : allAntibiotics) {
            if (antibiotic.isDeduced()) {
                logger.finer(PREFIX + " processDrugFamily A4 Deduced");
                deducedDrugProcessor().processDeducedDrug(howPhenotypeWasSelected, antibiotic, aesInfoBean,
                        isolate, breakpointCategory);
            } else {
                logger.finer(PREFIX + " processDrugFamily A4 Tested");
                testedDrugProcessor().processTestedDrug(howPhenotypeWasSelected, allPhenotypes, antibiotic, aesInfoBean,
                        isolate, breakpointCategory);
            }
        }
    }

    /**
     * Create AES Results. Accept and convert an AesAnswer to AES results based on its content and write it to the DB.
     *
     * @param aesAnswer
     * @throws ReadBSException
     * @throws CreateBSException
     * @throws UpdateBSException
     * @throws BOInvalidParameterException
     */
    protected void createAESResults(RenAesAnswer aesAnswer, IsolateContext isolateContext) throws ReadBSException,
            CreateBSException, UpdateBSException, BOInvalidParameterException {

        // The processors set flags on this bean. They are read when the isolate information is
        // built, so drug processing must come first.
        AesInfoBean aesInfoBean = new AesInfoBean();

        logger.finer(PREFIX + " createAES checkpoint pre clear");
        final Isolate isolate = isolateContext.getIsolate();
        // Cleared again because this method can also be called on its own, outside expertize.
        isolateDA.clearAESResults(isolate);

        // The purpose of this is to create the reviewed & all phenotypes that
        // we use for the matrix
        Set<QualifiedPhenotype> reviewedPhenotypesSet = new HashSet<QualifiedPhenotype>();
        // Insertion order is kept, so all phenotypes follow the sorted family order. The reviewed
        // set keeps no order.
        Set<QualifiedPhenotype> allPhenotypesSet = new LinkedHashSet<QualifiedPhenotype>();

        // Repackage an AesAnswer object into an AESResult object
        processDrugs(aesAnswer, aesInfoBean, isolate, reviewedPhenotypesSet, allPhenotypesSet);

        RenAesParameterSet facadeParameterSet = aesAnswer.getParameters();
        RenAesParameterSet facadeBasedOn = facadeParameterSet.getBasedOn();
        // The base set is saved before the parameter set that references it. It is null when the
        // answer has no base.
        RenAESParameterSet basedOnAesParameterSet = createBasedOn(facadeBasedOn);
        RenAESParameterSet aesParameterSet = createParameterSet(facadeParameterSet, basedOnAesParameterSet);

        // Store the phenotypes in the AES isolate information
        RenAESIsolateInformation aesIsolateInfo = createRenAESIsolateInformation(aesAnswer, aesInfoBean,
                reviewedPhenotypesSet, allPhenotypesSet, aesParameterSet, isolateContext.isPrelimRequest());
        isolate.setAesIsolateInfo(aesIsolateInfo);

        // Greater than convention: MICs with greater than status are halved.
        if (astConfigBS.isGreaterConventionEnabled()) {
            enableGreaterConvention(isolate);
        }

        logger.finer(PREFIX + " createAES checkpoint post Ren commit");
        HibernateUtil.getCurrentSession().saveOrUpdate(aesIsolateInfo);
        HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
        logger.finer(PREFIX + " createAES checkpoint post Postgres save");
    }

    protected void processDrugs(RenAesAnswer aesAnswer, AesInfoBean aesInfoBean, Isolate isolate, Set<QualifiedPhenotype> reviewedPhenotypesSet,
            Set<QualifiedPhenotype> allPhenotypesSet) throws BOInvalidParameterException, ReadBSException,
            CreateBSException {

        // The taxon is the same for all antibiotics
        RenAesTaxon aesTaxon = aesAnswer.getTaxon();
        // Stays null unless breakpoint categories are enabled in the general configuration.
        String breakpointCategory = null;
        if (generalConfigBS.getGeneralConfiguration().isEnableBreakpointCategory()) {
            breakpointCategory = isolate.getSelectedBreakpointCategory();
        }
        // With no breakpoints there are no families. Both phenotype sets then stay empty.
        if (RenAesConfidence.NO_BREAKPOINTS == aesAnswer.getConfidence()) {
            processDrugsWithoutFamilies(aesInfoBean, aesAnswer, isolate, breakpointCategory);
        } else {
            processDrugsByFamilies(aesAnswer, aesInfoBean, isolate, reviewedPhenotypesSet, allPhenotypesSet, aesTaxon, breakpointCategory);
        }
    }

    private void processDrugsByFamilies(RenAesAnswer aesAnswer, AesInfoBean aesInfoBean, Isolate isolate,
            Set<QualifiedPhenotype> reviewedPhenotypesSet, Set<QualifiedPhenotype> allPhenotypesSet, RenAesTaxon aesTaxon, String breakpointCategory) throws BOInvalidParameterException,
            ReadBSException,
            CreateBSException {
        RenAesAntibioticFamily[] antibioticFamilies = aesTaxon.getAntibioticFamilies();
        // Families are sorted so phenotypes and results are created in a stable order.
        antibioticFamilies = renAesAntibioticSorter.sort(antibioticFamilies);
        for (RenAesAntibioticFamily renAesAntibioticFamily : antibioticFamilies) {
            logger.finer(PREFIX + " createAES checkpoint drug family ");
            processDrugFamily(renAesAntibioticFamily, aesInfoBean, reviewedPhenotypesSet, allPhenotypesSet, aesAnswer,
                    isolate, breakpointCategory);
        }
    }

    /**
     * For the greater than convention, halve the MIC of every result with a greater than relationship and mark it as
     * just greater.
     *
     * @param isolate
     */
    protected void enableGreaterConvention(Isolate isolate) {
        List<ASTAssay> assays = isolate.getAstAssays();
        for (ASTAssay assay : assays) {
            List<ASTAnalysisResult> results = assay.getResult().getAnalysisResults();
            for (ASTAnalysisResult result : results) {
                if (RelationshipValueEnum.GREATER_THAN.equals(result.getRelationshipOperator())) {
                    // Example: a result of greater than 16 becomes 8 with the just-greater
                    // operator. The operator change keeps a later pass from halving it again.
                    result.setMic(result.getMic() / 2.0F);
                    result.setRelationshipOperator(RelationshipValueEnum.JUSTGREATER);
                }
            }
        }
    }

    /**
     * Create the RenAesIsolateInformation object
     *
     * @param aesAnswer
     * @param aesInfoBean
     * @param reviewedPhenotypesSet
     * @param allPhenotypesSet
     * @param aesParameterSet
     * @param userRequestedPrelim
     * @return the AES isolate information
     */
    protected RenAESIsolateInformation createRenAESIsolateInformation(RenAesAnswer aesAnswer,
            AesInfoBean aesInfoBean, Set<QualifiedPhenotype> reviewedPhenotypesSet,
            Set<QualifiedPhenotype> allPhenotypesSet, RenAESParameterSet aesParameterSet, boolean userRequestedPrelim) {

        RenAesConfidence confidence = aesAnswer.getConfidence();
        List<QualifiedPhenotype> reviewedPhenotypes = new ArrayList<QualifiedPhenotype>();
        // The sets are copied into lists for storage. The reviewed list order follows hash
        // iteration and is unspecified.
        reviewedPhenotypes.addAll(reviewedPhenotypesSet);
        List<QualifiedPhenotype> allPhenotypes = new ArrayList<QualifiedPhenotype>();
        allPhenotypes.addAll(allPhenotypesSet);

        RenAESIsolateInformation aesIsolateInfo = new RenAESIsolateInformation();
        // The graphics reference is kept only when breakpoints exist.
        if (!RenAesConfidence.NO_BREAKPOINTS.equals(confidence)) {
            aesIsolateInfo.setAesPhenotypeGraphicalRepresentationRef(aesAnswer.getAESGraphicsHandle());
        }
        aesIsolateInfo.setAesConfidence(confidence);
        aesIsolateInfo.setAesParameterSet(aesParameterSet);
        aesIsolateInfo.setReviewedPhenotypes(reviewedPhenotypes);
        aesIsolateInfo.setAllPhenotypes(allPhenotypes);

        aesIsolateInfo.setHasUnusualMIC(aesInfoBean.hasUnusualMIC);
        aesIsolateInfo.setHasTestCorrections(aesInfoBean.hasTestCorrections);
        aesIsolateInfo.setHasTherapeuticCorrections(aesInfoBean.hasTherapeuticCorrections);
        aesIsolateInfo.setHasMICCorrections(aesInfoBean.hasMICCorrections);
        aesIsolateInfo.setMissingOfflineTests(aesAnswer.isMissingRequiredTests());

        // The view mode is recorded only for preliminary requests. Otherwise it is left unset.
        if (userRequestedPrelim) {
            ViewPrelimResultsEnum viewPrelimResultsMode = astConfigBS.getViewPrelimResultsEnum();
            aesIsolateInfo.setViewPrelimResultsMode(viewPrelimResultsMode);
        }

        return aesIsolateInfo;
    }

    /**
     * Persist the new call after a user change of the interpretation
     */
    @Override
    public void changeInterpretation(ASTAssay assay, InfectionSite infectionSite, int drugKey,
            RenAesTherapeuticInterpretation newCall, boolean isDeduced) throws UpdateBSException, ReadBSException {
        RenAESResult result = null;
        result = getAESDrugResultForDrug(assay, drugKey, isDeduced);
        result.getCategoryCall().put(infectionSite, newCall);
        HibernateUtil.getCurrentSession().saveOrUpdate(result);
    }

    @Override
    public MICCorrection getMICPatternDiscrepancy(ASTAssay assay, KBDrug drug) throws ReadBSException {
        // Asks for the observed result, which holds the MIC correction, hence the cast.
        RenAESObservedDrugResult result = (RenAESObservedDrugResult) getAESDrugResultForDrug(assay, drug.getKey(),
                false);
        return result.getMicCorrection();
    }

    @Override
    public RenAESResult getAESDrugResultForDrug(ASTAssay assay, int drugKey, boolean isDeduced) throws ReadBSException {
        RenAESResult selectedResult = null;
        if (isDeduced) {
            selectedResult = isolateDA.getAESDeducedResultByKey(assay, drugKey);
        } else {
            selectedResult = isolateDA.getAESObservedResultByKey(assay, drugKey);
        }
        return selectedResult;
    }

    boolean allDrugsDisclaimed(Isolate isolate) {
        boolean allDrugsDisclaimed = true;

        // Disclaimed means no result has FINAL status. An isolate with no results at all counts as
        // all disclaimed.
        long count = isolateDA.getCountDrugStatusOfASTAnalysisResults(isolate, DrugStatusEnum.FINAL);
        if (count > 0) {
            allDrugsDisclaimed = false;
        }

        return allDrugsDisclaimed;
    }

    /**
     * Create and save a RenAESParameterSet based on facadeBasedOn
     *
     * @param facadeBasedOn which may be null because there may be no information about the base
     * @return the saved parameter set, or null
     */
    protected RenAESParameterSet createBasedOn(RenAesParameterSet facadeBasedOn) {

        RenAESParameterSet basedOn = null;
        // A null input gives null, and nothing is saved.
        if (facadeBasedOn != null) {
            basedOn = createBasedOnNoSave(facadeBasedOn);
            HibernateUtil.getCurrentSession().saveOrUpdate(basedOn);
        }
        return basedOn;
    }

    /**
     * Create a RenAESParameterSet based on facadeBasedOn
     *
     * @param facadeBasedOn which may be null because there may be no information about the base
     * @return a RenAESParameterSet but Don't save it to Database
     */
    protected RenAESParameterSet createBasedOnNoSave(RenAesParameterSet facadeBasedOn) {
        RenAESParameterSet newBasedOn = null;
        if (facadeBasedOn != null) {
            String pkVersion = VERSION;
            String name = facadeBasedOn.getName();
            LocalizedDate dateModified = new LocalizedDate(facadeBasedOn.getLastModified());
            String micName = facadeBasedOn.getMICInterpretationGuideline().getName();
            String therapeuticName = facadeBasedOn.getTherapeuticInterpretationGuideline().getName();

            // The copy gets no base of its own, so the chain is at most one level deep.
            newBasedOn = new RenAESParameterSet(pkVersion, name, dateModified, micName, therapeuticName, null);
        }
        return newBasedOn;
    }

    /**
     * Create a RenAESParameterSet based on facadeParameterSet without saving it
     *
     * @param facadeParameterSet
     * @param basedOn
     * @return the new parameter set
     */
    protected RenAESParameterSet createParameterSetNoSave(RenAesParameterSet facadeParameterSet,
            RenAESParameterSet basedOn) {
        RenAESParameterSet parameterSet = null;

        String pkVersion = VERSION;
        String name = facadeParameterSet.getName();
        LocalizedDate dateModified = new LocalizedDate(facadeParameterSet.getLastModified());
        String micName = facadeParameterSet.getMICInterpretationGuideline().getName();
        String therapeuticName = facadeParameterSet.getTherapeuticInterpretationGuideline().getName();

        // Takes name, modification date and both guideline names from the AES set, and links the
        // given base, which may be null.
        parameterSet = new RenAESParameterSet(pkVersion, name, dateModified, micName, therapeuticName, basedOn);

        return parameterSet;
    }

    /**
     * Create and save a RenAESParameterSet based on facadeParameterSet
     *
     * @param facadeParameterSet
     * @param basedOn
     * @return the saved parameter set
     */
    protected RenAESParameterSet createParameterSet(RenAesParameterSet facadeParameterSet, RenAESParameterSet basedOn) {
        RenAESParameterSet parameterSet = createParameterSetNoSave(facadeParameterSet, basedOn);
        HibernateUtil.getCurrentSession().saveOrUpdate(parameterSet);
        return parameterSet;
    }

    /**
     * This function is used to create a new parameter set version that is basically a freeze of what is currently loaded in AES. It gives
     * traceability on the parameter set version used to generate the results. The parameter set is not saved.
     *
     * @return an AES parameter set version object
     */
    @Override
    public RenAESParameterSet createAESParameterSet() throws CreateBSException {
        RenAESParameterSet retval = null;
        RenAesConfigImpl aesConfig = renAesConfigImpl;

        // Builds the same structure as createParameterSet from the active set, but nothing is
        // written to the session.
        RenAesParameterSet facadeParameterSet = aesConfig.getActiveParameterSet();
        RenAesParameterSet facadeBasedOn = facadeParameterSet.getBasedOn();

        RenAESParameterSet basedOn = createBasedOnNoSave(facadeBasedOn);
        retval = createParameterSetNoSave(facadeParameterSet, basedOn);

        return retval;
    }

    /**
     * Whether the active AES parameter set hides the equals sign.
     *
     * @return the hide equals sign value of the active parameter set.
     */
    @Override
    public boolean isHideEqualSignForHighMicActive() {
        RenAesParameterSet facadeParameterSet = renAesConfigImpl.getActiveParameterSet();
        return facadeParameterSet.isHideEqualsSign();
    }

    @Override
    public RenAesParameterSet getActiveAesParameterSet() {
        RenAesParameterSet ret = renAesConfigImpl.getActiveParameterSet();
        return ret;
    }
    
    @Override
    public String getAesParameterSetKey(String aesParameterSetName) {
        return aesParameterSetDA.getParameterSetKey(aesParameterSetName);
    }

    // Bean Injection //

    /**
     * @param astConfigBS
     */
    public void setAstConfigBS(ASTConfigBS astConfigBS) {
        this.astConfigBS = astConfigBS;
    }

    /**
     * Bean Injection
     *
     * @param sorter
     */
    public void setRenAesAntibioticSorter(RenAesAntibioticSorter sorter) {
        this.renAesAntibioticSorter = sorter;
    }

    /**
     * Bean Injection
     *
     * @param re
     */
    public void setRenAesExpertizer(RenAesExpertizer re) {
        this.renAesExpertizer = re;
    }

    public void setRenAesConfigImpl(RenAesConfigImpl renAesConfigImpl) {
        this.renAesConfigImpl = renAesConfigImpl;
    }

    /**
     * @param infectionSiteDA the infectionSiteDA
     */
    public void setInfectionSiteDA(InfectionSiteDA infectionSiteDA) {
        this.infectionSiteDA = infectionSiteDA;
    }

    /**
     * @param drugDA the drugDA
     */
    public void setDrugDA(DrugDA drugDA) {
        this.drugDA = drugDA;
    }

    /**
     * @param isolateDA the isolateDA
     */
    public void setIsolateDA(IsolateDA isolateDA) {
        this.isolateDA = isolateDA;
    }

    public KBAesParameterSetDA getAesParameterSetDA() {
        return aesParameterSetDA;
    }

    public void setAesParameterSetDA(KBAesParameterSetDA aesParameterSetDA) {
        this.aesParameterSetDA = aesParameterSetDA;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

}
