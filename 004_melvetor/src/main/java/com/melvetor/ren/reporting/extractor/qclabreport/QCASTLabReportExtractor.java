/*
 * Produces the AST form of the QC lab report by overriding hooks of QCLabReportExtractor: the DTD
 * path, the general card info and the result info sections. Card info gains the completion time,
 * total analysis time and test status, fetched from the test data service by assay ID. Result info
 * gathers the expected organism, the technician who entered the organism, an analysis message
 * built from test and drug status messages, and one DrugResultInfo element per QC drug. The drug
 * array is sorted in place by drugComparator before the analysis message lists drug names, so
 * those names appear in the same order as the detail rows.
 */
package com.melvetor.ren.reporting.extractor.qclabreport;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.reporting.QCASTResultReportConstants;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTExpectedDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTQCDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTQCDrugResultInfoComparator;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.valueadapter.drug.MICFormatter;
import com.melvetor.ren.common.valueadapter.drug.MICFormatterIF;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class QCASTLabReportExtractor extends QCLabReportExtractor implements QCASTResultReportConstants {

    private static final CommonLogger logger = new CommonLogger(QCASTLabReportExtractor.class);
    private ResultReportExtractorUtil extractorUtil;
    private ASTQCDrugResultInfoComparator drugComparator;
    private MICFormatterIF micFormatter;
    String DTD_FILE_NAME = "/src/xml/QCASTLabReport.dtd";

    /**
     * The helpers are created once per extractor and shared by all of its methods.
     */
    public QCASTLabReportExtractor() {
        extractorUtil = new ResultReportExtractorUtil();
        drugComparator = new ASTQCDrugResultInfoComparator();
        micFormatter = new MICFormatter();
    }

    @Override
    protected String getDTDFile() {
        return DTD_FILE_NAME;
    }

    @Override
    protected Element buildGeneralCardInfoElement(final QCIsolateInfo qcIsolateInfo, final GeneralConfiguration generalConfig)
    throws SystemException {
        // The parent's card element is extended rather than replaced; both lookups wrap the assay
        // ID's long value in an IDHandle, so a null assay ID throws at the first lookup before any
        // attribute is added here.
        final Element cardInfoElement = super.buildGeneralCardInfoElement(qcIsolateInfo, generalConfig);
        final ASTDetailedInfo astDetailedInfo = DSLookupUtil.getTestDS().getASTDetailedInfo(
                new IDHandle(qcIsolateInfo.getAssayId().longValue()));
        final ASTTestInfo astTestInfo = DSLookupUtil.getTestDS().getASTTestInfo(
                new IDHandle(qcIsolateInfo.getAssayId().longValue()));
        addDateTimeCompletedAttribute(cardInfoElement, astDetailedInfo);
        cardInfoElement.addAttribute("totalAnalysisTime", String.valueOf(astDetailedInfo.getTotalAnalysisTime()));
        final String testStatus = extractorUtil.getTestStatusString(astTestInfo.getTestStatus());
        logger.debug("buildGeneralCardInfoElement", "adding TEST_STATUS attribute. Value: " + testStatus);
        cardInfoElement.addAttribute("testStatus", testStatus);
        return cardInfoElement;
    }

    @Override
    protected Element buildResultInfoElement(final QCIsolateInfo qcIsolateInfo) throws SystemException {
        // Children are attached in the order ResultSummary, TechInfo, AnalysisMessage,
        // ResultDetailInfo. Building the detail rows first sorts the shared drug array, so the
        // drug names in the analysis message follow the same order as the rows.
        final Element resultInfoElement = DocumentHelper.createElement("ResultInfo");
        final Element resultSummaryElement = DocumentHelper.createElement("ResultSummary");
        final OrganismInfo selectedOrganism = qcIsolateInfo.getExpectedOrgInfo();
        // With no expected organism, actualOrganism is an empty string.
        resultSummaryElement.addAttribute("actualOrganism", selectedOrganism != null ? selectedOrganism.getOrganismName() : "");

        resultInfoElement.add(resultSummaryElement);
        resultInfoElement.add(buildTechInfoElement(qcIsolateInfo));

        final Element resultDetailElement = DocumentHelper.createElement("ResultDetailInfo");
        final ASTQCDrugResultInfo[] qcAstDrugs = qcIsolateInfo.getQcResults().getAstQCResults().getAstQCDrugResults();
        final Element[] drugResultElements = buildDrugResultElems(qcAstDrugs);
        for (int i = 0; i < drugResultElements.length; i++) {
            resultDetailElement.add(drugResultElements[i]);
        }

        resultInfoElement.add(buildAnalysisMessageElem(qcIsolateInfo, qcAstDrugs));
        resultInfoElement.add(resultDetailElement);

        return resultInfoElement;
    }

    private Element buildTechInfoElement(final QCIsolateInfo qcIsolateInfo) throws SystemException {
        final Element techInfoElement = DocumentHelper.createElement("TechInfo");

        String techName = "";
        String timeEntered = "";

        // Without an organism-entered audit entry, techName and dateTimeEntered stay empty
        // strings; otherwise the entry's timestamp is localized by IDateTime.
        final RenSessionAuditEntryVO auditEntry = extractorUtil.getOrganismEnteredEntry(qcIsolateInfo.getQcIsolateHandle());
        if (auditEntry != null) {
            techName = auditEntry.getUsername();
            timeEntered = IDateTime.localizeDTime(auditEntry.getTimestamp());
            logger.debug("buildTechInfoElement", "Tech who selected organism: " + techName + ", Time entered : " + timeEntered);
        }
        techInfoElement.addAttribute("techName", techName);
        techInfoElement.addAttribute("dateTimeEntered", timeEntered);
        return techInfoElement;
    }

    private Element buildAnalysisMessageElem(final QCIsolateInfo qcIsolateInfo, final ASTQCDrugResultInfo[] qcAstDrugs)
    throws SystemException {
        // processedMessages holds the drug message codes already written, so a message shared by
        // several drugs is appended once with all matching QC drugs listed together; for example
        // three drugs with the same status code yield one message naming all three.
        final Set<String> processedMessages = new HashSet<String>();
        final ASTTestInfo astTestInfo = DSLookupUtil.getTestDS().getASTTestInfo(
                new IDHandle(qcIsolateInfo.getAssayId().longValue()));
        final ASTTestAnalysisMessageEnum testAnalysisMsgEnum = astTestInfo.getTestStatusInfo();
        final StringBuffer messageBuf = new StringBuffer();
        final Element analysisMessageElement = DocumentHelper.createElement("AnalysisMessage");
        final Element testAnalysisMsgElem = DocumentHelper.createElement("TestAnalysisMessage");
        // The test-level message goes into the buffer before any drug message.
        appendToBuffer(messageBuf, getMessageFromEnum(testAnalysisMsgEnum, ASTTestAnalysisMessageEnum.AST_TEST_NONE));

        // Messages come from the test's own drug results, while the names attached to each message
        // come from the QC drug array passed in.
        final ASTDrugResultInfo[] drugResultInfo = astTestInfo.getAstResults().getAstDrugResults();

        if (drugResultInfo != null) {
            for (int i = 0; i < drugResultInfo.length; i++) {
                final ASTDrugAnalysisMessageEnum drugMsgEnum = drugResultInfo[i].getDrugStatusInfo();
                if ((drugMsgEnum != null) && !processedMessages.contains(drugMsgEnum.getCode())) {
                    processedMessages.add(drugMsgEnum.getCode());
                    appendToBuffer(messageBuf, getDrugAnalysisMessage(drugMsgEnum, qcAstDrugs));
                }
            }
        }
        testAnalysisMsgElem.setText(messageBuf.toString());
        analysisMessageElement.add(testAnalysisMsgElem);
        return analysisMessageElement;
    }

    /**
     * AST_DRUG_NONE yields an empty string; any other message is its text followed by the names of
     * the QC drugs that carry the same code.
     */
    private String getDrugAnalysisMessage(final ASTDrugAnalysisMessageEnum drugMsgEnum, final ASTQCDrugResultInfo[] qcAstDrugs) {
        String drugAnalysisMessage = "";
        if (!drugMsgEnum.equals(ASTDrugAnalysisMessageEnum.AST_DRUG_NONE)) {
            drugAnalysisMessage = drugMsgEnum.toString() + getDrugListByMessage(drugMsgEnum, qcAstDrugs);
        }
        return drugAnalysisMessage;
    }

    private String getDrugListByMessage(final ASTDrugAnalysisMessageEnum msgEnum, final ASTQCDrugResultInfo[] qcAstDrugs) {
        final StringBuffer returnDrugs = new StringBuffer();

        // prefix starts as a single space and switches to ", " after the first match, so it also
        // records whether any drug matched; for example matches on drugs A and B give " A, B.",
        // and no match gives "" with no period.
        String prefix = " ";
        for (final ASTQCDrugResultInfo drugResult : qcAstDrugs == null ? new ASTQCDrugResultInfo[0] : qcAstDrugs) {
            // QC drugs without an analysis result are skipped, since they have no status code to
            // compare.
            if (drugResult.getAnalysisASTResult() != null) {
                final String code = drugResult.getAnalysisASTResult().getDrugStatusInfo().getCode();

                if (code.equals(msgEnum.getCode())) {
                    final String drugName = drugResult.getExpectedASTResult().getQcDrug().getDrugInfo().getName();
                    returnDrugs.append(prefix).append(drugName);
                    prefix = ", ";
                }
            }
        }

        if (prefix.equals(", ")) {
            returnDrugs.append(".");
        }

        return returnDrugs.toString();
    }

    private Element[] buildDrugResultElems(final ASTQCDrugResultInfo[] drugs) {
        if (drugs == null) {
            return new Element[0];
        }

        logger.debug("buildDrugResultElems", "got " + drugs.length + " drugs back");
        // Arrays.sort reorders the array passed in, so any later reader of that same array sees
        // the sorted order.
        Arrays.sort(drugs, drugComparator);

        final int length = drugs.length;
        final Element[] drugElems = new Element[length];
        for (int i = 0; i < length; i++) {
            drugElems[i] = DocumentHelper.createElement("DrugResultInfo");
            // A drug without an analysis result still gets a row. Its drugName and expected MICs
            // come from the expected result, its relationshipValue, actualMICValue, drugStatus and
            // drugStatusInfo are empty, and categoryCall falls back to the NONE interpretation
            // code.
            final ASTDrugResultInfo analysisDrugResult = drugs[i].getAnalysisASTResult();
            drugElems[i].addAttribute("drugName", drugs[i].getExpectedASTResult().getQcDrug().getDrugInfo().getName());
            // discrepant is the inverse of isASTExpectedResultOK, so "true" marks a drug whose
            // result did not meet its expected result.
            drugElems[i].addAttribute("discrepant", drugs[i].isASTExpectedResultOK() ? "false" : "true");
            drugElems[i].addAttribute("relationshipValue", analysisDrugResult == null ? "" : analysisDrugResult.getRelationshipValue()
                    .getCode());

            drugElems[i].addAttribute("categoryCall",
                    analysisDrugResult == null ? RenAesTherapeuticInterpretation.NONE.getCode() : analysisDrugResult.getCatASTCall().getCode());
            final String micDisplayValue;
            if (analysisDrugResult != null) {
                final DrugStatusEnum drugStatus = analysisDrugResult.getStatus();
                // The displayed MIC depends on the drug status as well as the MIC value, and
                // micFormatter does the formatting.
                micDisplayValue = micFormatter.formatMIC(drugStatus, analysisDrugResult.getMic());
            }
            else {
                micDisplayValue = "";
            }
            drugElems[i].addAttribute("actualMICValue", micDisplayValue);

            final ASTExpectedDrugResultInfo expectedDrugResult = drugs[i].getExpectedASTResult();
            drugElems[i].addAttribute("lowExpectedMICValue", expectedDrugResult.getExpectedLowMIC());
            drugElems[i].addAttribute("highExpectedMICValue", expectedDrugResult.getExpectedHighMIC());

            drugElems[i].addAttribute("drugStatus", analysisDrugResult == null ? "" : analysisDrugResult.getStatus().getCode());
            drugElems[i].addAttribute("drugStatusInfo", analysisDrugResult == null ? "" : analysisDrugResult.getDrugStatusInfo().getCode());

        }

        return drugElems;
    }

}
