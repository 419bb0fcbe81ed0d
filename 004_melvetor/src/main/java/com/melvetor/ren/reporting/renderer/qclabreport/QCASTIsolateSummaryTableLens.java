package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.QCASTResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;
import com.melvetor.ren.reporting.renderer.ResultReportRendererUtil;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Defines the table lens for the isolate summary portion of the LAB reporting cycle.
 */
public class QCASTIsolateSummaryTableLens extends AbstractResultReportTableLens 
                                        implements QCASTResultReportConstants,
                                                   QCASTLabReportRendererConstants {
    // logger
    private static final CommonLogger logger = new CommonLogger(QCASTIsolateSummaryTableLens.class);
    /**
     * This represents the total column count for this entire summary report
     */
    private static final int TOTAL_COLUMNS = 7;

    /**
     * Constructor for QcASTIsolateSummaryTableLens.
     *
     * @param isolateElem
     * @param renderer
     */
    public QCASTIsolateSummaryTableLens(Element isolateElem, 
                                        QCASTLabReportRenderer renderer) {
        super(renderer);
        
        // Determine how big this table lens needs to be, the number of columns is pretty much
        // static, the number of rows varies based on the number of analysis messages
        Element resultInfoElem = isolateElem.element("ResultInfo");
        // Row and column counts are fixed before any cell is written, because every populate step
        // addresses cells by index. The total here is five rows, 0 to 4.
        setRowCount(computeRowCount(resultInfoElem));
        setColCount(TOTAL_COLUMNS);
        int rowIndex;

        // Populate this table lens
        rowIndex = populateSummaryTableHeader(isolateElem);
        // Each populate step returns the index of the last row it wrote, so the caller advances by
        // one before the next section. Header rows are 0 and 1, organism is 2, tech info is 3 and
        // messages are 4.
        rowIndex++;
        rowIndex = populateOrganism(resultInfoElem, rowIndex);
        rowIndex++;
        rowIndex = populateTechInfo(resultInfoElem, rowIndex);
        rowIndex++;
        rowIndex = populateASTAnalysisMessages(resultInfoElem, rowIndex);

        // Set other rendering properties
        setColAutoSize(true);
        // These calls run after every section is filled, so they are the last settings applied.
        // populateTechInfo switches line wrap off while writing its row.
        setLineWrap(true);
        setRowAutoSize(true);
    }

    /**
     * Computes how many rows this table lens needs in order to account for everything.
     * @param resultInfoElem
     */
    private int computeRowCount(Element resultInfoElem) {
        // Two header rows plus the organism row and the tech info row.
        final int staticHeaderCount = 4;
        
        // All analysis messages share a single row
        int messagesCount = 1;
        // Compute the total
        final int totalRowCount = staticHeaderCount + messagesCount;

        logger.debug("computeRowCount", " AST Summary section has : " + totalRowCount + " lines.");

        return totalRowCount;
    }

    /**
     * Populate the top two rows of this table.
     * @param isolateElem The isolate element
     */
    private int populateSummaryTableHeader(Element isolateElem) {
        // Isolate level element details
        Element cardInfoElem = isolateElem.element("GeneralCardInfo");

        // Keep track of information we need for summary table
        Attribute typeAtt = cardInfoElem.attribute("cardType");
        // Missing card attributes render as empty cells instead of failing. The GeneralCardInfo
        // element itself must be present.
        String cardType = (typeAtt == null) ? "" : typeAtt.getValue();

        Attribute lotNumAtt = cardInfoElem.attribute("cardLotNumber");
        String lotNum = (lotNumAtt == null) ? "" :  lotNumAtt.getValue();

        Attribute expirationAtt = cardInfoElem.attribute("expirationDate");
        String expirationDate = (expirationAtt == null) ? "" : expirationAtt.getValue();

        Attribute dateTimeCompletedAtt = cardInfoElem.attribute("dateTimeCompleted");
        String completeTime = (dateTimeCompletedAtt == null) ? "" : dateTimeCompletedAtt.getValue();

        logger.debug("populateSummaryTableHeader", "completeTime: " + completeTime);

        // test status for the first row
        Attribute testStatusAtt = cardInfoElem.attribute("testStatus");
        ResultReportRendererUtil resultReportRendererUtil = new ResultReportRendererUtil(context);
        // With no testStatus, the process state cell shows only the localized processStateValue
        // suffix.
        String testStatusString = (testStatusAtt == null) ? "" : resultReportRendererUtil.getLocalizedTestStatus(testStatusAtt.getValue());

        // Begin populating the table lens
        setAlignment(1);
        final int headerRowCount = 2;
        setHeaderRowCount(headerRowCount);
        int row = 0;
        int col = 0;

        setFont(row, col, RendererUtil.getLargeFont());
        setObject(row, col, context.getLocalizedStaticString(".isolateSummaryInfo"));
        // The title in column 0 spans one column and two rows, so it covers both header rows.
        // Labels and values fill columns 1 to 6 beside it.
        setSpan(row, col, new Dimension(1, 2));
        setBackground(row, col, RendererUtil.SHADOW_COLOR);

        // First line of the summary table
        col = 1;
        setColBorder(row, col, 0);
        // setRow writes the label at col and the value at the pre-incremented column. Labels
        // therefore land in columns 1, 3 and 5, and values in 2, 4 and 6.
        setRow(row, col, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".cardType"), ++col, RendererUtil.getDefaultFont(), cardType);

        col = 3;
        setColBorder(row, col, 0);
        setRow(row, col, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".lotNumber"), ++col, RendererUtil.getDefaultFont(), lotNum);

        col = 5;
        setColBorder(row, col, 0);
        setRow(row, col, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".expirationDate"), ++col, RendererUtil.getDefaultFont(), expirationDate);

        // Second line of the summary table
        row++;
        col = 1;
        setColBorder(row, col, 0);
        // The completed time value in column 2 spans three columns (2 to 4). This keeps the
        // process state pair in columns 5 and 6, aligned with the row above.
        setSpan(row, col + 1, new Dimension(3, 1));
        setRow(
            row, col,
            RendererUtil.getBoldFont(),
            context.getLocalizedStaticString(".completedDateTime"),
            ++col,
            RendererUtil.getDefaultFont(),
            completeTime);

        col = 5;
        setColBorder(row, col, 0);
        setRow(
            row, col,
            RendererUtil.getBoldFont(),
            context.getLocalizedStaticString(".processState"),
            ++col,
            RendererUtil.getDefaultFont(),
            testStatusString + context.getLocalizedStaticString(".processStateValue"));
        
        // Returns 1, the last header row written, not the next free row.
        return row;
    }

    /**
     * Populate the organism row.
     * @param resultInfoElem The result element
     * @param row The index this row starts on
     */
    private int populateOrganism(Element resultInfoElem, int row) {
         // ResultSummary must be present; only its actualOrganism attribute may be missing.
         Element resultSummaryElem = resultInfoElem.element("ResultSummary");
        // Keep track of information we need for the organism section
        Attribute actualOrganismAtt = resultSummaryElem.attribute("actualOrganism");
        String actualOrganism = (actualOrganismAtt == null) ? "" : actualOrganismAtt.getValue();

          // First line of the organism section
          setAlignment(1);
          setRowBorder(row, 0);
          setColBorder(row, 0, 0);
          setColBorder(row, 1, 0);
          setRow(row, 0, RendererUtil.getBoldFont(), context.getLocalizedStaticString(ACTUAL_ORGANISM_KEY), 1, RendererUtil.getBoldFont(), actualOrganism);
          // The organism value spans columns 1 to 6, the rest of the row.
          setSpan(row, 1, new Dimension(TOTAL_COLUMNS - 1, 1));
        return row;
    }

    /**
     * Populate the Tech Info row.
     * @param resultInfoElem The result element
     * @param row The index this row starts on
     */
    private int populateTechInfo(Element resultInfoElem, int row) {
        
        // TechInfo must be present. A missing techName or dateTimeEntered attribute shows as an
        // empty cell.
        Element techInfoElem = resultInfoElem.element("TechInfo");
        // Keep track of information we need for the Tech Info section
        Attribute nameAtt = techInfoElem.attribute("techName");

        // Keep track of information we need for the Tech Info section
        Attribute timeAtt = techInfoElem.attribute("dateTimeEntered");
        int col = 0;

        // Second line of the enterd tech info section
        setAlignment(1);
        setColBorder(row, 0, 0);
        setRow(row, 0, RendererUtil.getBoldFont(), context.getLocalizedStaticString(ENTERED_TECH_KEY), 1, RendererUtil.getBoldFont(), ((nameAtt == null) ? "" : nameAtt.getValue()));
        // The tech name spans columns 1 to 4 (7 - 3 = 4 columns). That leaves column 5 for the
        // entered-time label and column 6 for its value.
        setSpan(row, 1, new Dimension(TOTAL_COLUMNS - 3, 1));
        setColBorder(row, 1, 0);
        col = TOTAL_COLUMNS - 2;
        setColBorder(row, col, 0);

        setAlignment(row, col, 4);
        setRow(
            row, col,
            RendererUtil.getBoldFont(),
            context.getLocalizedStaticString(ENTERED_TIME_KEY),
            ++col,
            RendererUtil.getDefaultFont(),
            ((timeAtt == null) ? "" : timeAtt.getValue()));

        // The constructor calls setLineWrap(true) again after all sections are filled.
        setLineWrap(false);
        setRowAutoSize(true);

        return row;
    }

   /**
    * Populate the analysis message rows given the list of analysis messages.
    * @param resultInfoElem The result element
    * @param rowIndex The index this row starts on
    */
    private int populateASTAnalysisMessages(Element resultInfoElem, int rowIndex) {
        int row = rowIndex;
        int col = 0;
        
        // Without an AnalysisMessage element nothing is written, and the row reserved by
        // computeRowCount stays blank.
        Element messageElem = resultInfoElem.element("AnalysisMessage");
        if (messageElem != null) {
            List testMessages = messageElem.elements("TestAnalysisMessage");
            List drugMessages = messageElem.elements("DrugAnalysisMessage");

            setFont(row, col, RendererUtil.getBoldFont());
            setObject(row, col, context.getLocalizedStaticString(ANALYSIS_MESSAGES_KEY));
            setRowLineWrap(row, true);
            col = 1;

            // All test and drug messages are joined into one cell, because computeRowCount
            // reserves a single message row.
            StringBuffer analysisMsgs = new StringBuffer();
            if (testMessages != null) {
                for (Iterator it = testMessages.iterator(); it.hasNext(); ) {
                    setFont(row, col, RendererUtil.getDefaultFont());
                    Element elem = (Element) it.next();
                    analysisMsgs.append(getASTCardAnalysisMessage(elem));
                }
            }
    
            // dom4j returns an empty list rather than null here. This branch therefore always runs
            // once AnalysisMessage exists, and ResultDetailInfo must then be present.
            if (drugMessages != null) {
                //get Drugresultinfo objects
                List drugResultInfo = resultInfoElem.element("ResultDetailInfo").elements("DrugResultInfo");
                analysisMsgs.append(getDrugAnalysisMessage(drugMessages, drugResultInfo));
            }
            setFont(row, col, RendererUtil.getDefaultFont());
            // trim only removes surrounding whitespace, so the comma after the last drug name
            // stays in the cell.
            setObject(row, col, analysisMsgs.toString().trim());
            setSpan(row, col, new Dimension(TOTAL_COLUMNS - 1, 1));
            row++;
        }
        return row;
    }

   /**
    * Return the string form of this XML specified test message code.
    * @param testAnalysisMsgElem The test analysis message
    * @return The string form of this test analysis message
    */
    private String getASTCardAnalysisMessage(Element testAnalysisMsgElem) {
    // get the ast test analysis enum for each message code
        String messageEnumCode = testAnalysisMsgElem.getText();
        // An empty code contributes no text and skips the enum lookup.
        if (messageEnumCode.length() == 0) {
          return "";
        }

        ASTTestAnalysisMessageEnum testEnum = (ASTTestAnalysisMessageEnum) AbstractEnum.getEnum(ASTTestAnalysisMessageEnum.class, messageEnumCode);
        // The NONE code contributes no text.
        if (ASTTestAnalysisMessageEnum.AST_TEST_NONE.equals(testEnum)) {
            return "";
        }
        return testEnum.toString();
    }
      
   /**
    * Builds the text of the distinct drug analysis messages, each followed by the drugs it applies to.
    * @param drugMessages The drug analysis message elements
    * @param drugResultInfo The drug result info elements
    * @return The combined drug analysis message text
    */
    private String getDrugAnalysisMessage(List drugMessages, List drugResultInfo) {
        StringBuffer returnMsg = new StringBuffer();
        // Keys record which message enums were already written. Only key presence is checked, so a
        // repeated code is listed once.
        Map tempMsg = new HashMap();

        if (drugMessages != null) {
            for (Iterator it = drugMessages.iterator(); it.hasNext();) {
                Element elem = (Element) it.next();
                String msgCode = elem.getText();
                ASTDrugAnalysisMessageEnum msgEnum = (ASTDrugAnalysisMessageEnum) AbstractEnum.getEnum(ASTDrugAnalysisMessageEnum.class,
                        msgCode);
                // The drug list for a code is built on its first occurrence and covers every
                // matching drug, so later repeats add nothing. Example: codes A, A, NONE give a
                // single A entry.
                if (tempMsg.get(msgEnum) == null && !msgEnum.equals(ASTDrugAnalysisMessageEnum.AST_DRUG_NONE)) {
                    returnMsg.append(msgEnum.toString());
                    // Example: message text M and two drugs named D1 and D2 whose drugStatusInfo
                    // equals M's code produce "M D1, D2,".
                    returnMsg.append(getDrugListByMessage(msgEnum, drugResultInfo));
                    tempMsg.put(msgEnum, msgEnum.toString());
                }
            }
        }
        return returnMsg.toString();
    }
    
    /**
     * Lists the names of the drugs whose status info matches the given message code.
     * @param msgEnum The drug analysis message
     * @param drugResultInfo The drug result info elements
     * @return The matching drug names, each preceded by a space and followed by a comma
     */
    private String getDrugListByMessage(ASTDrugAnalysisMessageEnum msgEnum, List drugResultInfo) {
        StringBuffer returnDrugs = new StringBuffer();
        if(drugResultInfo != null) {
            for(Iterator it = drugResultInfo.iterator(); it.hasNext();) {
                Element elem = (Element)it.next();
                Attribute statusInfoAttr = elem.attribute("drugStatusInfo");
                Attribute drugName = elem.attribute("drugName");
                // Drugs without drugStatusInfo are skipped. A drug whose status matches must carry
                // drugName.
                if(statusInfoAttr != null && statusInfoAttr.getValue().equals(msgEnum.getCode())) {
                    returnDrugs.append(" " + drugName.getValue() + ",");
                }
            }
        }
        return returnDrugs.toString();
    }
}
