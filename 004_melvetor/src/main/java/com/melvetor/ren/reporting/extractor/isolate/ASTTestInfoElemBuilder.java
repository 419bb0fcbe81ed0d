package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.assay.ClientDrugFamilyAnalyzer;
import com.melvetor.ren.common.assay.ClientDrugFamilyAnalyzerBuilder;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDrugSortOrder;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.valueadapter.drug.DrugNameSortOrderComparator;
import com.melvetor.ren.common.valueadapter.drug.DrugResultIF;
import com.melvetor.ren.common.valueadapter.drug.DrugResultListBuilder;
import com.melvetor.ren.common.valueadapter.drug.DrugResultListBuilderIF;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;
import com.melvetor.ren.ds.DSLookupUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * A class to build a dom4j Element containing information about an AST test.
 */
public class ASTTestInfoElemBuilder extends AbstractResultElemBuilder {

    private static final long serialVersionUID = 1L;

    private McFarlandFormatter mcFarlandFormatter;

    public ASTTestInfoElemBuilder() {
        mcFarlandFormatter = new McFarlandFormatter();
    }

    /**
     * Creates an array of Elements containing the AST test information.
     * @param isolateInfo The isolate information containing the tests.
     * @param assay The selected tests.
     * @param aesIsolateInfo The isolate information from the AES.
     * @return An array of Elements containing the AST test information.
     * @throws SystemException if there is a problem creating the Elements.
     */
    public Element[] buildElements(IsolateInfo isolateInfo, Assay assay, AESIsolateInfo aesIsolateInfo)
        throws SystemException {
        ASTTestInfo[] astTests = null;

        // With a selected assay only that one test is reported, and only if it is an AST assay;
        // any other assay type leaves astTests null and yields no elements. Without an assay every
        // AST test of the isolate is reported.
        if (assay != null) {
            if (assay instanceof ASTAssay) {
                astTests = new ASTTestInfo[] { DSLookupUtil.getTestDS().getASTTestInfo((ASTAssay) assay) };
            }
        } else {
            astTests = isolateInfo.getAstTests();
        }

        // An empty array, never null, is returned when there is nothing to report.
        if ((astTests == null) || (astTests.length == 0)) {
            return new Element[] {};
        }

        Element[] astTestInfoElems = null;
        ClientDrugFamilyAnalyzerBuilder analyzerBuilder = new ClientDrugFamilyAnalyzerBuilder();
        DrugResultListBuilderIF drugResultListBuilder = new DrugResultListBuilder();
        // The family analyzer is built from all tests together and attached to the list builder
        // before the loop, so every per-test createAdaptedDrugResults call below uses an analyzer
        // built from all cards.
        ClientDrugFamilyAnalyzer clientDrugFamilyAnalyzer = analyzerBuilder
            .build(astTests, drugResultListBuilder);
        drugResultListBuilder.setClientDrugFamilyAnalyzer(clientDrugFamilyAnalyzer);

        int length = astTests.length;
        astTestInfoElems = new Element[length];
        List<Element> allDrugElems = new ArrayList<Element>();
        // Card names are collected in test order; together with allDrugElems they feed the stored
        // sort order lookup after the loop.
        List<String> cardNames = new ArrayList<String>();

        for (int i = 0; i < length; i++) {
            ASTTestInfo testInfo = astTests[i];
            astTestInfoElems[i] = DocumentHelper.createElement("AstTestInfo");
            // dom4j ignores an attribute whose value is null, so a test without a comment gets no
            // comment attribute.
            astTestInfoElems[i].addAttribute("comment", testInfo.getComment());

            astTestInfoElems[i].addAttribute("testStatusInfo", testInfo.getTestStatusInfo().getCode());
            astTestInfoElems[i].addAttribute("status", getTestStatusString(testInfo.getTestStatus()));

            String vetCardAttributeValue = "false";

            if (testInfo.isVetCard()) {
                vetCardAttributeValue = "true";
            }

            astTestInfoElems[i].addAttribute("VetCard", vetCardAttributeValue);

            // add the AST detailed information element
            ASTDetailedInfo detailInfo = DSLookupUtil.getTestDS().getASTDetailedInfo(testInfo.getTestHandle());
            cardNames.add(detailInfo.getCardName());
            astTestInfoElems[i].add(buildAstDetailedInfoElem(detailInfo));

            // add the offline result information elements
            OfflineResultInfo[] offlines = testInfo.getOfflineResults();

            if (offlines != null) {
                for (int j = 0; j < offlines.length; j++) {
                    Element offlineElem = DocumentHelper.createElement("OfflineResultInfo");
                    offlineElem.addAttribute("name", offlines[j].getTestName());
                    offlineElem.addAttribute("value", offlines[j].getTestValue());
                    astTestInfoElems[i].add(offlineElem);
                }
            }

            // add elements for each of the drug results
            Element[] drugElems = buildDrugResultElems(testInfo, getAESTestInfo(aesIsolateInfo, testInfo.getTestHandle()), drugResultListBuilder);
            allDrugElems.addAll(Arrays.asList(drugElems));

            if (drugElems != null) {
                for (int k = 0, drugCount = drugElems.length; k < drugCount; k++) {
                    astTestInfoElems[i].add(drugElems[k]);
                }
            }
        }

        // Sort codes are rewritten only after every test is built, because the stored order is
        // looked up by the whole set of card names and ranks drugs across all cards.
        updateSortCodesFromSortOrder(allDrugElems, cardNames);
        return astTestInfoElems;
    }

    /**
     * Updates sort codes from sort order through drug name
     * @param allDrugElems
     *            list of drug elements previously built
     * @param cardNames
     *            list of card(s) names
     */
    protected void updateSortCodesFromSortOrder(List<Element> allDrugElems, List<String> cardNames) {
        List<String> manuallySortedDrugNames = getManualSortOrder(allDrugElems, cardNames);

        // No stored order exists for these cards, so each element keeps the sortCode taken from
        // its drug result.
        if (manuallySortedDrugNames == null) {
            return;
        }
        for (Element element : allDrugElems) {
            String drugName = element.attributeValue("drugName");
            // Every name comes from allDrugElems, so indexOf never returns -1. Duplicate names
            // share the first index: for sorted names [A, A, B], both A elements get 0 and B gets
            // 2.
            int manualSortOrder = manuallySortedDrugNames.indexOf(drugName);
            // addAttribute replaces the sortCode written in createDrugResultElem.
            element.addAttribute("sortCode", String.valueOf(manualSortOrder));
        }
    }

    /**
     * Loads sort order and builds the ordered drugname list
     * @param allDrugElems
     *            list of previously built drug elements
     * @param cardNames
     *            list of card(s) names
     * @return sorted drug name list
     */
    private List<String> getManualSortOrder(List<Element> allDrugElems, List<String> cardNames) {
        // get the current sort order from persistence (if any!!)
        ASTCardDrugSortOrder sortOrder = DSLookupUtil.getASTConfigDS().findASTSortOrderByCardNames(cardNames);
        List<String> manuallySortedDrugNames = null;
        if (sortOrder != null) {
            // Build comparator
            DrugNameSortOrderComparator comp = new DrugNameSortOrderComparator(sortOrder.getOrderedDrugNames());

            // build drug name list to be sorted by comparator
            manuallySortedDrugNames = collectAllDrugNamesFromDrugElems(allDrugElems);
            // Collections.sort is stable, so names the comparator ranks equal keep the order in
            // which their elements were built.
            Collections.sort(manuallySortedDrugNames, comp);
        }
        return manuallySortedDrugNames;
    }

    /**
     * @param allDrugElems
     *            list of all drug related elements
     */
    private List<String> collectAllDrugNamesFromDrugElems(List<Element> allDrugElems) {
        List<String> allDrugNames = new ArrayList<String>();
        // One entry per element, duplicates included, so a drug name present on two cards appears
        // twice.
        for (Element drugElement : allDrugElems) {
            allDrugNames.add(drugElement.attributeValue("drugName"));
        }
        return allDrugNames;
    }

    /**
     * Builds the AstDetailedInfo element.
     * @param detailInfo The ASTDetailedInfo.
     * @return The AstDetailedInfo element.
     * @throws SystemException if there is a problem creating the element.
     */
    protected Element buildAstDetailedInfoElem(ASTDetailedInfo detailInfo) throws SystemException {
        Element astDetailElem = DocumentHelper.createElement("AstDetailedInfo");
        astDetailElem.addAttribute("micIntVersion", detailInfo.getMicIntVersion());
        astDetailElem.addAttribute("aesVersion",
                detailInfo.getAesVersion());

        Element cardInfoElem = DocumentHelper.createElement("GeneralCardInfo");
        cardInfoElem.addAttribute("type", detailInfo.getCardName());
        cardInfoElem.addAttribute("instrumentSerialNum", detailInfo.getInstSerialNumber());
        cardInfoElem.addAttribute("instrumentName", detailInfo.getInstName());

        cardInfoElem.addAttribute("expirationDate", getDateString(detailInfo.getExpirationDate()));

        cardInfoElem.addAttribute("cardLotNumber", detailInfo.getCardLotNumber());
        cardInfoElem.addAttribute("barCode", detailInfo.getBarCode());
        addDateTimeCompletedAttribute(cardInfoElem, detailInfo);

        // Float.toString always shows a fractional part, e.g. 7 becomes "7.0".
        cardInfoElem.addAttribute("totalAnalysisTime",
                (new Float(detailInfo.getTotalAnalysisTime())).toString());
        cardInfoElem.addAttribute("mcfarlandMin",
                mcFarlandFormatter.format(detailInfo.getMcFarlandRangeMin()));
        cardInfoElem.addAttribute("mcfarlandMax",
                mcFarlandFormatter.format(detailInfo.getMcFarlandRangeMax()));
        astDetailElem.add(cardInfoElem);
        return astDetailElem;
    }

    /**
     * Converts one test's drug results, adapted together with its matching AES data (possibly
     * null), into AstDrugResultInfo elements.
     */
    private Element[] buildDrugResultElems(ASTTestInfo astTestInfo, AESTestInfo aesTestInfo,
            DrugResultListBuilderIF drugListBuilder) {
        Collection<DrugResultIF> drugList = drugListBuilder
            .createAdaptedDrugResults(astTestInfo, aesTestInfo);
        DrugResultIF[] drugResults = drugList.toArray(new DrugResultIF[0]);
        return createDrugResultElems(drugResults);
    }

    /**
     * Creates an array of Elements containing the drug test information.
     * @param drugs The drug information.
     * @return An array of Elements containing the drug test information.
     */
    private Element[] createDrugResultElems(DrugResultIF[] drugs) {
        int length = drugs.length;
        Element[] drugElems = new Element[length];

        for (int i = 0; i < length; i++) {
            DrugResultIF drug = drugs[i];
            drugElems[i] = createDrugResultElem(drug);
        }
        return drugElems;
    }

    /**
     * Creates an Element containing the drug result information.
     * @param drug The drug information.
     * @return An Element containing the drug result information.
     */
    protected Element createDrugResultElem(DrugResultIF drug) {
        Element drugElem = DocumentHelper.createElement("AstDrugResultInfo");
        drugElem.addAttribute("drugName", drug.getDrugName());
        drugElem.addAttribute("drugCode", drug.getDrugCode());

        boolean emptyMicValue = false;

        // A null MIC, or one reading exactly "0.0" after trimming, counts as no value and is
        // reported as an empty mic.
        if ((drug.getMicValue() == null) || drug.getMicValue().trim().equals("0.0")) {
            emptyMicValue = true;
        }

        // Deduced drugs get an empty relationship; the relationship is read only for drugs that
        // are not deduced.
        drugElem.addAttribute("relationshipValue", (drug.isDeduced()) ? ""
            : drug.getMicRelationship().getCode());
        // The MIC is also blanked when the drug was left unexpertized for lack of breakpoints.
        drugElem.addAttribute("mic",
            (emptyMicValue || drug.isUnexpertizedDueToNoBreakpoints()) ? ""
            : drug.getMicValue());
        drugElem.addAttribute("infectionSite",
                ((drug.getCurrentInfectionSite() == null) ? "" : drug.getCurrentInfectionSite().toString()));
        // A missing interpretation falls back to the NONE code rather than an empty string; the
        // category call below does the same.
        drugElem.addAttribute("interpretation",
                ((drug.getInterpretation() == null) ? RenAesTherapeuticInterpretation.NONE.getCode()
                        : drug.getInterpretation().getCode()));

        PreliminaryExpertizationStatusEnum prelimStatus = drug.getPreliminaryExpertizedStatus();
        drugElem.addAttribute("missingRequiredTest",
                (drug.isUnexpertizedDueToMissingRequiredTest() ? "true" : "false"));
        // A null preliminary status is reported as OK.
        drugElem.addAttribute("prelimExpertizationStatus",
                ((prelimStatus == null) ? PreliminaryExpertizationStatusEnum.OK.getCode() : prelimStatus.getCode()));
        drugElem.addAttribute("astCategoryCall", ((drug.getASTCategoryCall() == null) ? 
                RenAesTherapeuticInterpretation.NONE.getCode() : drug.getASTCategoryCall().getCode()));
        drugElem.addAttribute("isDeduced", (drug.isDeduced() ? "true" : "false"));
        drugElem.addAttribute("disabledWithComment", (drug.isDisabledWithComment() ? "true" : "false"));
        drugElem.addAttribute("isChangedByValidation", (drug.hasInterpretationCorrection() ? "true" : "false"));
        drugElem.addAttribute("isMICCorrected", (drug.hasMicPatternDiscrepancy() ? "true" : "false"));
        drugElem.addAttribute("isChangedByUser", (drug.isInterpretationChangedByUser() ? "true" : "false"));
        drugElem.addAttribute("missingRequiredTest", (drug.isUnexpertizedDueToMissingRequiredTest() ? "true" : "false"));
        // The && guard keeps getInterpretation from being compared when hasInterpretation is
        // false.
        drugElem.addAttribute("isResistantInterpretation", (drug.hasInterpretation() 
                && drug.getInterpretation().equals(RenAesTherapeuticInterpretation.RESISTANT))? "true" : "false");
        drugElem.addAttribute("reportingDisabed", (drug.isReportingDisabled())? "true" : "false");
        drugElem.addAttribute("hasMultiInfectionSite", (drug.hasMultiInfectionSites())? "true" : "false");
        String drugStatusCode = drug.getDrugStatus().getCode(); 
        drugElem.addAttribute("status", drugStatusCode);
        // A null status info is reported as AST_DRUG_NONE.
        drugElem.addAttribute("drugStatusInfo", (drug.getDrugStatusInfo() == null) ? 
                ASTDrugAnalysisMessageEnum.AST_DRUG_NONE.getCode() : drug.getDrugStatusInfo().getCode());
        // Default sort code; it is overwritten when a stored sort order exists for the cards.
        drugElem.addAttribute("sortCode", String.valueOf(drug.getSortingCode()));
        drugElem.addAttribute("drugScreen", drug.getDrugScreen().getCode());

        return drugElem;
    }

    /**
     * Gets the test info from the AES isolate info.
     * @param aesIsolateInfo The AES isolate info
     * @param testHandle the handle of the test for which the information is being collected
     * @return The test info for the given test handle
     */
    private AESTestInfo getAESTestInfo(AESIsolateInfo aesIsolateInfo, BOHandle testHandle) {
        // Returns null when there is no AES data or no entry matches. Null entries are skipped,
        // and the first entry whose test SID equals the handle's object id wins.
        if (aesIsolateInfo != null) {
            AESTestInfo[] testInfoList = aesIsolateInfo.getTestInfos();

            for (int i = 0; i < testInfoList.length; i++) {

                if (testInfoList[i] != null) {

                    if (testInfoList[i].getTestSID().equals(testHandle.getObjectId())) {
                        return testInfoList[i];
                    }
                }
            }
        }
        return null;
    }
}
