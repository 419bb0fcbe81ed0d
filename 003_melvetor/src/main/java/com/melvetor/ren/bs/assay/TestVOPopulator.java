/*
 * Turns persisted ID and AST assay domain objects into value objects: IDTestInfo, ASTTestInfo and
 * AESTestInfo with their drug results. getIDTestInfo and getASTTestInfo read the assay's fields
 * and offline ancillary results, convert elapsed time to a float divided by 60, and adjust the
 * status message by the card-eject reason. getASTTestInfo gets its drug rows from
 * getASTResultInfo, which falls back to the card definition's flex list when the assay has no
 * non-deduced analysis results. getAESTestInfo walks observed and then deduced AES drug results,
 * converts their per-infection-site category calls, marks sites whose interpretation differs from
 * the original, and attaches the possible interpretations for each drug. The collaborators are
 * injected through setters and must be set before these methods run; apart from them the class
 * keeps no state between calls.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.aes.ds.parameter.AesParameterSetVOBS;
import com.melvetor.aes.vo.parameter.AesParameterBooleanVO;
import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.datamanagement.ResistanceTestManager;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.enums.test.DrugWellTypeEnum;
import com.melvetor.ren.common.value.aes.AESCategoryCall;
import com.melvetor.ren.common.value.aes.AESDeducedDrugResult;
import com.melvetor.ren.common.value.aes.AESDeducedDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESDrugResult;
import com.melvetor.ren.common.value.aes.AESDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESRuleEnum;
import com.melvetor.ren.common.value.aes.AESRules;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.MICResult;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.isolate.ASTDrugInfo;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.IDBiochemicalResultInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.domain.result.aes.RenAESDeducedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESParameterSet;
import com.melvetor.ren.domain.result.aes.RenInterpretationCorrection;
import com.melvetor.ren.domain.util.DomainToVOUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.id.IDOfflineTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only the injected collaborators and a logger, so each call's result depends only on its
 * arguments and those fields.
 */
public class TestVOPopulator {

    /**
     * Logger.
     */
    private static final CommonLogger logger = new CommonLogger(
            TestVOPopulator.class.getName());

    

    /**
     * Constructor.
     * 
     */
    public TestVOPopulator() {
        super();
    }
    
    /**
     * Builds the identification result for getIDTestInfo; must be set through
     * setIdBiochemicalResultFactory before that method is called.
     */
    private IDBiochemicalResultFactory idBiochemicalResultFactory;

    /**
     * Finds the analysis result whose drug matches a mnemo; both public createDrugInfo overloads
     * depend on it to read the reporting status.
     */
    private ASTDrugReportingStatusHelper astDrugReportingStatusHelper;

    /**
     * Looks up the KB drug by mnemo so getAESTestInfo can ask the resistance test manager for that
     * drug's possible interpretations.
     */
    private KBDrugDA kbDrugDA;

    /**
     * Receives, as one batch, the offline results that have no matching offline assay; only the ID
     * path reports them.
     */
    private AlarmBS alarmBS;
    
    /**
     * Maps infection site keys to InfectionSiteEnum values and is handed to DomainToVOUtil when
     * category calls are converted.
     */
    private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

    /**
     * @param idAssay
     * @return IDTestInfo
     * @throws HandleUnavailableException
     */
    public IDTestInfo getIDTestInfo(final IDAssay idAssay) throws HandleUnavailableException {

        final String barcode = idAssay.getBarCode();
        final String cardName = idAssay.getCardDefinition().getCardName();
        final String comment = idAssay.getComment();

        final String techName = idAssay.getTechName();
        final String techUserId = idAssay.getTechUserId();
        final TestStatusEnum testStatus = idAssay.getTestStatus();

        final List<OfflineAssayResult> offlineResults = idAssay
                .getOfflineAncillaryResults();
        final OfflineResultInfo[] offlineResultInfos = getOfflineResultInfo(
                idAssay, offlineResults);

        final IDBiochemicalResultInfo identInfo = idBiochemicalResultFactory
                .getIDResultInfo(idAssay);

        // Divided as a float, so there is no integer truncation: a stored 900 gives 15.0 and 90
        // gives 1.5.
        final float elapsedTime = idAssay.getResult().getElapsedTime() / 60.0f;
        IDTestAnalysisMessageEnum testStatusInfo = idAssay.getResult()
                .getTestStatus();

        // The stored message is replaced only for a non-final assay with one of the two eject
        // codes handled by decodeIdCardEjectReason.
        testStatusInfo = decodeIdCardEjectReason(idAssay, testStatusInfo);
        
        // The handle pairs the assay id with the owning isolate's id and version.
        IsolateChildIDHandle testHandle=new IsolateChildIDHandle(
                idAssay.getId(), idAssay.getIsolate().getId(),idAssay.getIsolate().getVersion());

        final IDTestInfo idTestInfo = new IDTestInfo(testHandle, barcode,
                comment, techName, techUserId, elapsedTime, testStatus,
                testStatusInfo, offlineResultInfos, identInfo);

        // The McFarland range comes from the ID card definition here, while the AST path reads it
        // from the assay itself.
        idTestInfo.setMcFarlandRange(idAssay.getIdCardDefinition()
                .getMcFarlandRange());

        idTestInfo.setCardName(cardName);

        return idTestInfo;
    }

    /**
     * Builds the offline result infos; offline results without a matching
     * offline assay raise an alarm instead.
     * 
     * @param idAssay
     * @param offResults
     * @return
     */
    protected OfflineResultInfo[] getOfflineResultInfo(final IDAssay idAssay,
            final List<OfflineAssayResult> offResults) {

        // Results whose offline assay cannot be resolved are gathered here and left out of the
        // returned array.
        List<OfflineAssayResult> wrongOfflineTests = new ArrayList<OfflineAssayResult>();
        List<OfflineResultInfo> offlineResultInfosList = new ArrayList<OfflineResultInfo>();

        for (OfflineAssayResult offAssayResult : offResults) {

            // The offline assay is resolved against this ID assay; null means the result has no
            // matching test on it.
            OfflineAssay offlineAssay = offAssayResult
                    .getOfflineAssay(idAssay);

            if (offlineAssay == null) {
                wrongOfflineTests.add(offAssayResult);
                continue;
            }

            String testName = offlineAssay.getName();
            String testValue = offAssayResult.getResult();
            BOHandle offlineAssayHandle = null;
            // Only an IDOfflineTest gets a handle; any other offline assay type yields an
            // OfflineResultInfo with a null handle.
            if (offlineAssay instanceof IDOfflineTest) {
                offlineAssayHandle = new IDHandle(
                        ((IDOfflineTest) offlineAssay).getId());
            }

            OfflineResultInfo result = new OfflineResultInfo(
                    offlineAssayHandle, testName, testValue, offlineAssay
                            .getOrder(), offlineAssay.getCode());
            offlineResultInfosList.add(result);
        }

        // The alarm is raised once for the whole batch and only when something is unmatched: for 3
        // results with 1 unmatched, 2 infos are returned and the alarm gets a list of 1.
        if (!wrongOfflineTests.isEmpty()) {
            alarmBS.addWrongOfflineTestsAlarm(wrongOfflineTests);
        }

        // Order follows offResults; an empty input gives an empty array and no alarm.
        return offlineResultInfosList.toArray(new OfflineResultInfo[0]);
    }

    /**
     * @param astAssay
     * @return
     * @throws ReadBSException 
     */
    public ASTTestInfo getASTTestInfo(final ASTAssay astAssay)
            throws ReadBSException {
        final String barcode = astAssay.getBarCode();
        final String cardName = astAssay.getCardDefinition().getCardName();
        final String comment = astAssay.getComment();

        final String techName = astAssay.getTechName();
        final String techUserId = astAssay.getTechUserId();
        final TestStatusEnum testStatus = astAssay.getTestStatus();

        final List<OfflineAssayResult> offlineResults = astAssay
                .getOfflineAncillaryResults();

        // One slot per offline result with a matching offline assay, filled in list order. Unlike
        // the ID path, no alarm is raised here.
        OfflineResultInfo[] offlineResultInfos = new OfflineResultInfo[offlineResults
                .size()];

        // Counts the slots actually filled, which can be fewer than the number of results.
        int i = 0;
        for (OfflineAssayResult offAssayResult : offlineResults) {
            OfflineAssay offlineAssay =  offAssayResult
                    .getOfflineAssay(astAssay);
            // A skipped result leaves a trailing empty slot, trimmed after the loop; no alarm is
            // raised on this path.
            if (offlineAssay == null) {
                continue;
            }
            
            String testName = offlineAssay.getName();
            String testValue = offAssayResult.getResult();

            BOHandle handle = null;
            if (offlineAssay instanceof IDOfflineTest) {
                handle = new IDHandle(((IDOfflineTest) offlineAssay).getId());
            }
            // This check runs after the IDOfflineTest one, so an ASTOfflineTest gets its handle
            // here; any other type leaves the handle null.
            if (offlineAssay instanceof ASTOfflineTest) {
                handle = new IDHandle(((ASTOfflineTest) offlineAssay).getId());
            }
            OfflineResultInfo result = new OfflineResultInfo(handle, testName, testValue, offlineAssay.getOrder(), offlineAssay.getCode());

            offlineResultInfos[i++] = result;
        }
        // With 4 results and 1 unmatched, i is 3 and the array is cut to length 3, so no null
        // entries reach ASTTestInfo; when all match the array is kept as is.
        if (i < offlineResultInfos.length) {
            offlineResultInfos = Arrays.copyOf(offlineResultInfos, i);
        }

        // Drug rows come from getASTResultInfo, which falls back to the card definition when there
        // are no non-deduced results.
        final ASTResultInfo astResultStruct = getASTResultInfo(astAssay);


        final float elapsedTime = astAssay.getResult().getElapsedTime() / 60.0f;
        ASTTestAnalysisMessageEnum testStatusInfo = astAssay.getResult()
                .getTestStatus();

        // Same rewrite as the ID path, using the AST message enum.
        testStatusInfo = decodeAstCardEjectReason(astAssay, testStatusInfo);

        Isolate isolate = astAssay.getIsolate();
        IsolateChildIDHandle testHandle=new IsolateChildIDHandle(
                astAssay.getId(), isolate.getId(),isolate.getVersion());

        // Stays false unless the card definition is a RenASTCardDefinition that reports itself as
        // a vet card.
        boolean isVetCard = false;
        final RenCardDefinition definition = astAssay.getCardDefinition();
        if (definition instanceof RenASTCardDefinition) {
            isVetCard = ((RenASTCardDefinition)definition).isVetCard();
        }
        
        final ASTTestInfo astTestInfo = new ASTTestInfo(testHandle, barcode,
                comment, techName, techUserId, elapsedTime, testStatus,
                testStatusInfo, offlineResultInfos, astResultStruct, isVetCard);

        // Unlike the ID path, the McFarland range is read from the assay, not from its card
        // definition.
        astTestInfo.setMcFarlandRange(astAssay.getMcFarlandRange());
        astTestInfo.setCardName(cardName);
        
        return astTestInfo;
    
    }

    /**
     * @param assay
     * @param testStatusInfo
     * @return
     */
    protected ASTTestAnalysisMessageEnum decodeAstCardEjectReason(
            Assay assay, ASTTestAnalysisMessageEnum testStatusInfo) {

        // Final tests keep their stored message whatever the eject reason. For other tests, "S"
        // and "D" map to the same invalid-data message, and any other code, null included, leaves
        // the input unchanged. Calling equals on the literal avoids a null dereference.
        if (assay.getTestStatus() != TestStatusEnum.FINAL) {
            if ("S".equals(assay.getCardEjectedReason())) {
                testStatusInfo = ASTTestAnalysisMessageEnum.AST_TEST_TRM_INVALID_DATA;
            } else if ("D".equals(assay.getCardEjectedReason())) {
                testStatusInfo = ASTTestAnalysisMessageEnum.AST_TEST_TRM_INVALID_DATA;
            }
        }

        return testStatusInfo;
    }

    /**
     * @param assay
     * @param testStatusInfo
     * @return
     */
    protected IDTestAnalysisMessageEnum decodeIdCardEjectReason(
            Assay assay, IDTestAnalysisMessageEnum testStatusInfo) {

        // Same rule as decodeAstCardEjectReason, but it returns the ID message enum.
        if (assay.getTestStatus() != TestStatusEnum.FINAL) {
            if ("S".equals(assay.getCardEjectedReason())) {
                testStatusInfo = IDTestAnalysisMessageEnum.ID_TEST_TRM_INVALID_DATA;
            } else if ("D".equals(assay.getCardEjectedReason())) {
                testStatusInfo = IDTestAnalysisMessageEnum.ID_TEST_TRM_INVALID_DATA;
            }
        }

        return testStatusInfo;
    }

    /**
     * @param assay
     * @return
     */
    public AESTestInfo getAESTestInfo(final ASTAssay assay) {
        // Convenience overload that uses every observed drug result stored on the assay's result.
        List<RenAESObservedDrugResult> drugResults = assay.getResult()
                .getObservedDrugResults();
        return getAESTestInfo(assay, drugResults);
    }

    /**
     * @param assay
     * @param drugResults
     * @return
     */
    public AESTestInfo getAESTestInfo(final ASTAssay assay,
            final List<RenAESObservedDrugResult> drugResults) {
        // Declared outside the try so the catch block can log it; it is only assigned after every
        // result is converted, so a failure inside the loops logs "testSID = null".
        String testSID = null;
        try {
            // A new manager per call; its IE dash setting is derived from the isolate before any
            // possible interpretations are requested from it.
            final ResistanceTestManager resistanceTestManager = new ResistanceTestManager();

            final List<AESDrugResultInfo> drugResultsVO = new ArrayList<AESDrugResultInfo>();
            final List<ASTAnalysisResult> analysisResults = assay.getResult()
                    .getAnalysisResults();

            resistanceTestManager.setSupportIEDashValues(isSupportingIEDashValues(assay
                    .getIsolate()));
            for (RenAESObservedDrugResult drugResult : drugResults) {
                // Null observed results can occur for older assays; they are logged and skipped.
                if (drugResult == null) {
                    logger
                            .warning("A RenAESObservedDrugResult should never be null");
                    continue;
                }
                // The drug info is looked up in the assay's analysis results by the tested drug's
                // mnemo and is flagged as not deduced.
                DrugInfo drugInfo = createDrugInfo(analysisResults, drugResult
                        .getTestedDrug(), false);

                // Converts the category call, keyed by domain InfectionSite, into a map keyed by
                // InfectionSiteEnum.
                Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> aesInterpretation = DomainToVOUtil.convertDomainMapToVOMap(
                            drugResult.getCategoryCall(),
                            renAesInfectionSiteUtilities);
                final AESCategoryCall aesCall = new AESCategoryCall(
                        aesInterpretation);
                aesCall.setFiltered(drugResult.isFiltered());
                // Sites whose current interpretation code differs from the original AES call.
                final InfectionSiteEnum[] userCorrectedSites = getUserCorrectedInfectionSites(drugResult);
                aesCall.setUserCorrectedSites(userCorrectedSites);

                RelationshipValueEnum relationshipValue = drugResult
                        .getRelationshipValue();

                // The MIC result carries only the relationship value.
                MICResult micResult = new MICResult(relationshipValue);

                AESDrugResult resultVO = new AESDrugResult(micResult, aesCall);

                // The interpretations come from the KB drug with the same mnemo, using the manager
                // configured above.
                final RenAesTherapeuticInterpretation[] possibleInterpretations = resistanceTestManager
                        .getPossibleInterpretations(kbDrugDA
                                .getByMnemo(drugResult.getTestedDrug()
                                        .getMnemo()));

                resultVO
                        .setPossibleInterpretations(possibleInterpretations);

                List<QualifiedPhenotype> qualifiedPhenotypes = drugResult
                        .getPhenotypes();


                Phenotype[] phenotypesVO = DomainToVOUtil.convertDomainToVOPhenotypesWithSummarizedMnemos(qualifiedPhenotypes);

                // Summarizes which AES rules fired on this result and at which sites.
                AESRules drugRule = createAESRule(drugResult);

                // Both unexpertized flags are passed through unchanged; the entries keep the order
                // of drugResults.
                drugResultsVO.add(new AESDrugResultInfo(drugInfo, resultVO,
                        drugRule, phenotypesVO, drugResult.getSortCode(),
                        drugResult.getIsUnexpertizedDueToNoBreakPoint(), drugResult.isUnexpertizedDueToMissingRequiredTest()));
            }

    
        /**
        * Adding Deducted Drugs
        */

        List<RenAESDeducedDrugResult>  deducedDrugResults = assay.getResult().getDeducedDrugResults();
        List<AESDeducedDrugResultInfo> deducedDrugResultsVO = new ArrayList<AESDeducedDrugResultInfo>(); 


        // Deduced results carry no MIC, rules or phenotypes; each one gets only drug info, a
        // category call with its corrected sites, and possible interpretations.
        for(RenAESDeducedDrugResult renAESDeducedDrugResult: deducedDrugResults) {

            // Passing true marks the drug info as deduced.
            DrugInfo drugInfo = createDrugInfo(analysisResults, renAESDeducedDrugResult
                    .getTestedDrug(), true);

            Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> 
                deducedCall = DomainToVOUtil.convertDomainMapToVOMap(
                        renAESDeducedDrugResult.getCategoryCall(), 
                        renAesInfectionSiteUtilities);

            final AESCategoryCall deducedCallVO = new AESCategoryCall(
                    deducedCall);

            deducedCallVO.setFiltered(renAESDeducedDrugResult.isFiltered());
            final InfectionSiteEnum[] userCorrectedSites = getUserCorrectedInfectionSites(renAESDeducedDrugResult);
            deducedCallVO.setUserCorrectedSites(userCorrectedSites);

            final AESDeducedDrugResult deducedResultVO = new AESDeducedDrugResult(deducedCallVO);
    
            final RenAesTherapeuticInterpretation[] possibleInterpretations = resistanceTestManager
                    .getPossibleInterpretations(kbDrugDA
                            .getByMnemo(renAESDeducedDrugResult.getTestedDrug()
                                    .getMnemo()));

            deducedResultVO
                    .setPossibleInterpretations(possibleInterpretations);

            deducedDrugResultsVO.add( new AESDeducedDrugResultInfo(drugInfo, 
                    deducedResultVO, 
                    renAESDeducedDrugResult.getSortCode()));


        }

            // Converts the assay id to text, so an id of 42 gives "42".
            testSID = "" + assay.getId();
            // Observed and deduced results stay in separate arrays, each in its list order.
            AESDrugResultInfo[] observed = drugResultsVO
                    .toArray(new AESDrugResultInfo[0]);
            AESDeducedDrugResultInfo[] deduced = deducedDrugResultsVO.toArray(new AESDeducedDrugResultInfo[0]);

            return new AESTestInfo(observed, deduced, testSID);
        }
        catch (RuntimeException ex) {
            // Only RuntimeExceptions are caught; they are logged with the test id and rethrown
            // wrapped in RuntimeSystemException.
            logger.fatal("getAESTestInfo",
                    "couldn't get AES detailed info for testSID = " + testSID,
                    ex);
            throw new RuntimeSystemException(
                    "Couldn't get AES detailed info for testSID",
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
        }

    }

    /**
     * Compares the current and original category calls site by site, using the interpretation
     * code, and returns the enum for each site whose code changed. Only keys of the current call
     * are visited, so a site present only in the original is ignored. Example: with current
     * {site1: x, site2: y} and original {site1: x, site2: x}, the result is [site2].
     */
    private InfectionSiteEnum[] getUserCorrectedInfectionSites(
            RenAESObservedDrugResult result) {

        final List<InfectionSite> correctedSites = new ArrayList<InfectionSite>();
        InfectionSite[] userCorrectedSites = null;
        InfectionSiteEnum[] userCorrectedSitesEnum = null;
        Set<InfectionSite> infectionSites = null;

        final Map<InfectionSite, RenAesTherapeuticInterpretation> 
            categoryCall = result.getCategoryCall();

        final Map<InfectionSite, RenAesTherapeuticInterpretation> 
            originalAESCategoryCall = result.getOriginalAESCategoryCall();

        infectionSites = categoryCall.keySet(); 


        for (InfectionSite infectionSite : infectionSites) {
            final RenAesTherapeuticInterpretation catCallInterp = 
                categoryCall.get(infectionSite);

            final RenAesTherapeuticInterpretation originalCatCallInterp = 
                originalAESCategoryCall.get(infectionSite);

            // Every site in the current call is expected to have an entry in the original call,
            // because its code is read directly.
            if(!catCallInterp.getCode().equals(originalCatCallInterp.getCode())) { 
                correctedSites.add(infectionSite); 
            }

        }

        userCorrectedSites = correctedSites.toArray(new InfectionSite[0]);

        // Converts each domain site to its enum by key, keeping the order in which the sites were
        // found.
        userCorrectedSitesEnum = new InfectionSiteEnum[userCorrectedSites.length];
        for(int j = 0; j < userCorrectedSitesEnum.length; j++) {
            userCorrectedSitesEnum[j] = 
                renAesInfectionSiteUtilities.getSiteByKey(userCorrectedSites[j].getKey());
        }

        return userCorrectedSitesEnum;

    }


    /**
     * Same comparison as the observed-result overload, applied to a deduced drug result's current
     * and original category calls.
     */
    private InfectionSiteEnum[] getUserCorrectedInfectionSites(
                final RenAESDeducedDrugResult result) {

            final List<InfectionSite> correctedSites = new ArrayList<InfectionSite>();
            InfectionSite[] userCorrectedSites = null;
            InfectionSiteEnum[] userCorrectedSitesEnum = null;
            Set<InfectionSite> infectionSites = null;

            final Map<InfectionSite, RenAesTherapeuticInterpretation> 
                categoryCall = result.getCategoryCall();

            final Map<InfectionSite, RenAesTherapeuticInterpretation> 
                originalAESCategoryCall = result.getOriginalAESCategoryCall();

            infectionSites = categoryCall.keySet(); 


            for (InfectionSite infectionSite : infectionSites) {
                final RenAesTherapeuticInterpretation catCallInterp = 
                    categoryCall.get(infectionSite);

                final RenAesTherapeuticInterpretation originalCatCallInterp = 
                    originalAESCategoryCall.get(infectionSite);

                if(!catCallInterp.getCode().equals(originalCatCallInterp.getCode())) { 
                    correctedSites.add(infectionSite); 
                }

            }

            userCorrectedSites = correctedSites.toArray(new InfectionSite[0]);

            userCorrectedSitesEnum = new InfectionSiteEnum[userCorrectedSites.length];
            for(int j = 0; j < userCorrectedSitesEnum.length; j++) {
                userCorrectedSitesEnum[j] = 
                    renAesInfectionSiteUtilities.getSiteByKey(userCorrectedSites[j].getKey());
            }

            return userCorrectedSitesEnum;

        }

    /**
     * Rules are added in a fixed order: MIC_PATTERN_DISCREPANCY when a MIC correction exists,
     * UNDEFINED_MIC_INTERPRETATION_RANGE when an unusual result exists, and INTERPRETATION_CHANGE
     * when any interpretation correction exists. For example, a MIC correction plus corrections on
     * two sites gives [MIC_PATTERN_DISCREPANCY, INTERPRETATION_CHANGE] with two sites.
     */
    private AESRules createAESRule(final RenAESObservedDrugResult drugResult) {

        final List<AESRuleEnum> rules = new ArrayList<AESRuleEnum>();
        final List<InfectionSiteEnum> infectionSites = new ArrayList<InfectionSiteEnum>();

        if (drugResult.getMicCorrection() != null) {
            rules.add(AESRuleEnum.MIC_PATTERN_DISCREPANCY);
        } 
        if (drugResult.getUnusualResult() != null) {
            rules.add(AESRuleEnum.UNDEFINED_MIC_INTERPRETATION_RANGE);
        } 

        final Map<InfectionSite, RenInterpretationCorrection> corrections = drugResult
                .getInterpretationCorrection();
        // The corrections map must be non-null; an empty map adds neither the rule nor any sites.
        if (!corrections.isEmpty()) {
            rules.add(AESRuleEnum.INTERPRETATION_CHANGE);
            
            final Iterator<InfectionSite> itr = corrections.keySet().iterator();
            while(itr.hasNext()) {
                
                final InfectionSite infectionSite = itr.next();
                // Sites are taken only from the interpretation corrections, in the map's key
                // order.
                final InfectionSiteEnum infectionSiteEnum = 
                    renAesInfectionSiteUtilities.getSiteByKey(infectionSite.getKey());

                infectionSites.add(infectionSiteEnum);
            
            }
        }
        
        AESRuleEnum[] aesRules = rules.toArray(new AESRuleEnum[0]);
        InfectionSiteEnum[] sites = infectionSites.toArray(new InfectionSiteEnum[0]); 
        return new AESRules(aesRules, sites);
    }


    /**
     * @param analysisResults
     * @param drug
     * @return
     */
    public DrugInfo createDrugInfo(final List<ASTAnalysisResult> analysisResults,
            final RenDrug drug, final boolean isDeduced) {
            // Finds the analysis result for the drug's mnemo, then builds the drug info from it
            // and the drug.
            ASTAnalysisResult analysisResult = astDrugReportingStatusHelper
            .getResultForDrug(analysisResults, drug.getMnemo()); 

        return createDrugInfo(analysisResult, drug, isDeduced);
    }

    /**
     * @param analysisResult
     * @param drug
     * @return
     */
    private DrugInfo createDrugInfo(final ASTAnalysisResult analysisResult,
            final RenDrug drug, final boolean isDeduced) {

        // The reporting status is inverted when passed to DrugInfo, so an enabled drug becomes
        // disableForReporting false.
        final boolean isEnabledForReporting = analysisResult
                .getReportingStatus();

        final boolean disabledWithComment = analysisResult.isDisabledWithComment();

        final String drugMnemo = drug.getMnemo();
        final String drugLongName = drug.getLongName();

        // A drug without a family gets an empty family name and a family key of -8888.
        String drugFamilyName = drug.getDrugFamily() == null ? "" : drug
                .getDrugFamily().getName();

        int drugFamilyKey = drug.getDrugFamily() == null ? -8888 : drug
                .getDrugFamily().getKey();

        final String drugGroupName = drug.getDrugGroup() == null ? "" : drug.getDrugGroup().getName();

        final String drugKey = String.valueOf(drug.getKey());

        // The long name fills both name arguments, whereas the KBDrug overload passes the name and
        // the short name there.
        final DrugInfo ret = new DrugInfo(drugMnemo, 
                drugLongName, 
                drugLongName, 
                drugFamilyName, 
                drugGroupName, 
                drugKey, 
                !isEnabledForReporting, 
                isDeduced,
                disabledWithComment,
                drugFamilyKey);

        return ret;
    }

    /**
     * @param astAssayBO
     * @param drug
     * @param isDeduced
     * @return
     */
    public DrugInfo createDrugInfo(final ASTAssay astAssayBO, final KBDrug drug,
            final boolean isDeduced) {
        
        // Same lookup by mnemo, but read from the assay's own analysis results and described by a
        // KBDrug instead of a RenDrug.
        ASTAnalysisResult analysisResult = astDrugReportingStatusHelper
                .getResultForDrug(astAssayBO.getResult().getAnalysisResults(), drug.getMnemo());

        final boolean isEnabledForReporting = analysisResult
                .getReportingStatus();

        final boolean disabledWithComment = analysisResult.isDisabledWithComment();


        final KBDrugFamily drugGroup = drug.getDrugGroup();
        
        final DrugInfo ret = new DrugInfo(drug.getMnemo(), drug.getName(), drug
                .getShortName(), drug.getDrugFamily() == null ? "" : drug.getDrugFamily().getName(), drugGroup == null ? "" : drugGroup
                .getName(), String.valueOf(drug.getKey()), !isEnabledForReporting, isDeduced, disabledWithComment, drug.getDrugFamily() == null ? -8888 : drug.getDrugFamily().getKey());

        return ret;
    }

    /**
     * Builds the result info from the non-deduced analysis results, or from
     * the card definition when there are none.
     * 
     * @param astAssay
     * @return
     */
    public ASTResultInfo getASTResultInfo(final ASTAssay astAssay) {
        
        // Only non-deduced results become rows; deduced ones are skipped here.
        List<ASTAnalysisResult> astResults = astAssay.getResult().getAnalysisResults();
        List<ASTAnalysisResult> astNonDeducedResultsList = new ArrayList<ASTAnalysisResult>();
        List<ASTDrugResultInfo> astResultInfosList = new ArrayList<ASTDrugResultInfo>();
        final DrugScreener drugScreener = DrugScreener.getInstance();

        for (ASTAnalysisResult analResult : astResults) {
            
            if(!analResult.getDeduced()) {

                astNonDeducedResultsList.add(analResult);

                float mic = analResult.getMic();
                RelationshipValueEnum enumRelVal = analResult.getRelationshipOperator();
                DrugStatusEnum enumDrugStatus = analResult.getDrugStatus();
                ASTDrugAnalysisMessageEnum drugStatusInfo = analResult.getDrugStatusInfo();
                // The drug info is built from this result directly, without a mnemo lookup.
                DrugInfo drugInfo = createDrugInfo(analResult, analResult.getDrug(), false);

                // The card category and the result together select the drug screen message.
                final CardCategoryEnum cardClass = astAssay.getAstCardDefinition()
                    .getCardCategory();
                final DrugScreenAnalysisMessageEnum drugScreen = drugScreener
                    .getDrugScreenMessage(cardClass, analResult);


                ASTDrugInfo astDrug = new ASTDrugInfo(drugInfo, analResult.getSortCode());
                RenDrug drug = analResult.getDrug();
                int drugFamilyKey = drug.getDrugFamily() == null ? -8888 : drug
                        .getDrugFamily().getKey();
                drugInfo.setFamilyKey(drugFamilyKey);

                // The disable flag comes from drugInfo, so it is the inverse of the result's
                // reporting status.
                ASTDrugResultInfo drugResult = new ASTDrugResultInfo(enumDrugStatus, astDrug, drugInfo.getDisableForReporting(),
                    mic, enumRelVal, analResult.getCategoryCall(), drugStatusInfo, drugScreen);

                astResultInfosList.add(drugResult);
            }
        }


        ASTDrugResultInfo[] astNonDeducedResultInfos = astResultInfosList.toArray(new ASTDrugResultInfo[0]);
        // When no result is non-deduced, whether the list is empty or every result is deduced, the
        // rows are built from the card definition instead.
        if(astNonDeducedResultsList.isEmpty()) {
            astNonDeducedResultInfos = createASTDrugResults(astAssay.getAstCardDefinition());
        }
        return new ASTResultInfo(astNonDeducedResultInfos);
    }

    /**
     * @param astCardDef
     * @return
     */
    private ASTDrugResultInfo[] createASTDrugResults(
            final RenASTCardDefinition astCardDef) {
        // Builds one preliminary row per flex drug with fixed defaults: MIC 0, EQUALS, no
        // interpretation, AST_DRUG_NONE, DRUG_SCREEN_NONE, sort code 0, and not disabled.
        List<ASTDrugResultInfo> drugResultList = new ArrayList<ASTDrugResultInfo>();
        
        for (RenASTFlex flex : astCardDef.getFlexList()) {

            KBDrug kbDrug = flex.getAstDrug().getDrugPOJO();
            final String drugCode = kbDrug.getMnemo();
            
            // Wells whose drug mnemo equals the positive control code get no row.
            if ( drugCode.equals(DrugWellTypeEnum.POSITIVE_CONTROL.getCode())) {
                    continue;
            }
            
            KBDrugFamily kbDrugGroup = kbDrug.getDrugGroup();

            float mic = 0;
            RelationshipValueEnum enumRelVal = RelationshipValueEnum.EQUALS; 
            RenAesTherapeuticInterpretation enumTherapeuticInterpretation = RenAesTherapeuticInterpretation.NONE;
            DrugStatusEnum enumDrugStatus = DrugStatusEnum.PRELIMINARY;
            ASTDrugAnalysisMessageEnum statusInfo = ASTDrugAnalysisMessageEnum.AST_DRUG_NONE;

            // The names default to the literal "<need data>" and the key to -8888 unless a group
            // and its root family exist.
            String drugSubFamily = "<need data>";
            String drugFamily = "<need data>";
            int drugFamilyKey = -8888;

            if (kbDrugGroup != null) {
                kbDrugGroup.getRootFamily();
                drugSubFamily = kbDrugGroup.getName();
                
                // The subfamily name comes from the drug group, and the family name and key come
                // from its root family.
                KBDrugFamily highLevel = kbDrugGroup.getRootFamily();
                
                if (highLevel != null) {
                    drugFamily = highLevel.getName();
                    drugFamilyKey = highLevel.getKey(); 
                }
            }

            // The drug key is taken from getId here, while the other DrugInfo builders use getKey.
            DrugInfo drugInfo = new DrugInfo(kbDrug.getMnemo(), 
                    kbDrug.getName(), 
                    kbDrug.getShortName(), 
                    drugFamily,
                    drugSubFamily, 
                    ""+kbDrug.getId(), 
                    false, 
                    false, 
                    false,
                    drugFamilyKey);


            DrugScreenAnalysisMessageEnum drugScreen = DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE;

            final ASTDrugInfo astDrug = new ASTDrugInfo(
                    drugInfo, 0);

            
            ASTDrugResultInfo drugResult = new ASTDrugResultInfo(
                    enumDrugStatus, astDrug, false, mic, enumRelVal,
            enumTherapeuticInterpretation, statusInfo, drugScreen);

            drugResultList.add(drugResult);
            }


        ASTDrugResultInfo[] astNonDeducedResultInfos = drugResultList.toArray(new ASTDrugResultInfo[0]);
        return astNonDeducedResultInfos;
    }


    /**
     * Set the astDrugReportingStatusHelper.
     * 
     * @param astDrugReportingStatusHelper the astDrugReportingStatusHelper to set
     */
    public void setAstDrugReportingStatusHelper(
            final ASTDrugReportingStatusHelper astDrugReportingStatusHelper) {
        this.astDrugReportingStatusHelper = astDrugReportingStatusHelper;
    }

    /**
     * Setter.
     *
     * @param idBiochemicalResultFactory the idBiochemicalResultFactory to set
     */
    public void setIdBiochemicalResultFactory(
            final IDBiochemicalResultFactory idBiochemicalResultFactory) {
        this.idBiochemicalResultFactory = idBiochemicalResultFactory;
    }
    /**
     * Setter.
     *
     * @param kbdrugDA the kbDrugDA to set
     */
    public void setKbDrugDA(KBDrugDA kbdrugDA) {
        this.kbDrugDA = kbdrugDA;
    }
    
    
    /**
     * Setter.
     * 
     * @param renAesInfectionSiteUtilities the renAesInfectionSiteUtilities to set
     */
    public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
        this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
    }

    /**
     * Setter.
     *
     * @param alarmBS the alarmBS to set
     */
    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }

    /*
     * Return true if the isolate's AES parameter set is found and its parameter ALLOW_HIDE_EQUALS_ON_HIGH_MIC is true.
     */
    protected  boolean isSupportingIEDashValues(Isolate isolate) {
        // Returns false without calling the parameter set service when the isolate has no AES info
        // or no parameter set.
        RenAESIsolateInformation aesIsolateInfo = isolate.getAesIsolateInfo();

        if (aesIsolateInfo == null || aesIsolateInfo.getAesParameterSet() == null) {
            return false; 
        }

        RenAESParameterSet parSet = aesIsolateInfo.getAesParameterSet();
        String name = parSet.getName();

        try {
            // The list is fetched from the service on each call; the first set with an equal name
            // decides the result.
            List<AesParameterSetVO> list = getAesParameterSetVOBS().getParameterSetList();
            
            
            for (Iterator parameterSetIterator = list.iterator(); parameterSetIterator.hasNext();) {
                AesParameterSetVO voPar = (AesParameterSetVO) parameterSetIterator.next();
                if (name.equals(voPar.getName())) {
                    // The activation entry for ALLOW_HIDE_EQUALS_ON_HIGH_MIC is cast to a boolean
                    // parameter, and its value is returned.
                    AesParameterBooleanVO param = (AesParameterBooleanVO)voPar.getActivationMap().get("ALLOW_HIDE_EQUALS_ON_HIGH_MIC");
                    return param.isValue();
                }
            }

        } catch (DSException e) {
            // NOT EXPECTED 
            e.printStackTrace();
        }
        // Reached when no set has a matching name, or when the service threw a DSException that
        // was printed above.
        return false;

    }
    
    /*
     * Looks up the AES parameter set service.
     */
    public AesParameterSetVOBS getAesParameterSetVOBS() {
        // Does a static lookup on each call; being public and non-final, it can be overridden to
        // supply another service.
        return AESBSLookupUtil.getAesParameterSetVOBS();
    }


}
