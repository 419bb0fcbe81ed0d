package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.QCIDResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;
import com.melvetor.ren.reporting.renderer.ResultReportRendererUtil;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Defines the table lens for the isolate summary portion of the LAB reporting cycle.
 */
public class QCIDIsolateSummaryTableLens extends AbstractResultReportTableLens 
                                       implements QCIDResultReportConstants,
                                                  QCIDLabReportRendererConstants {
    // logger
    private static final CommonLogger logger = new CommonLogger(QCIDIsolateSummaryTableLens.class);

    /**
     * This represents the total column count for this entire summary report
     */
    private static final int TOTAL_COLUMNS = 7;

    /**
     * Constructor for QcIDIsolateSummaryTableLens.
     *
     * @param isolateElem
     * @param renderer
     */
    public QCIDIsolateSummaryTableLens(Element isolateElem, 
                                       QCIDLabReportRenderer renderer) {
        super(renderer);
        
        // Determine how big this table lens needs to be, the number of columns is pretty much
        // static, the number of rows varies based on the number of analysis messages
        setColCount(TOTAL_COLUMNS);
        Element resultInfoElem = isolateElem.element("ResultInfo");
        // Counts are fixed before cells are written: two header rows, three organism rows (actual,
        // blank, expected) and at least one message row.
        setRowCount(computeRowCount(resultInfoElem));
        int rowIndex;

        // Populate this table lens
        rowIndex = populateSummaryTableHeader(isolateElem);
        
        // ResultSummary must be present, because populateOrganism reads its attributes directly.
        Element isolateSummaryElem = resultInfoElem.element("ResultSummary");
        // Each populate step returns the last row it wrote. Header rows are 0 and 1, organism rows
        // are 2 to 4, and messages start at row 5.
        rowIndex++;
        rowIndex = populateOrganism(isolateSummaryElem, rowIndex);
        rowIndex++;
        rowIndex = populateIDAnalysisMessages(resultInfoElem, rowIndex);

        // Set the border of the last column
        int lastCol = TOTAL_COLUMNS - 1;
        setColBorder(lastCol, 4097);

        // Set other rendering properties
        setColAutoSize(true);
        setLineWrap(true);
        setRowAutoSize(true);
    }

    /**
     * Computes how many rows this table lens needs in order to account for everything.
     * @param resultInfoElem
     */
    private int computeRowCount(Element resultInfoElem) {
        // Two header rows plus the actual organism, blank spacer and expected organism rows.
        final int staticHeaderCount = 5;

        // Compute how many rows of analysis messages we have
        int messagesCount = computeAnalysisMessageCount(resultInfoElem);
        // Compute the total
        final int totalRowCount = staticHeaderCount + ((messagesCount == 0) ? 1 : messagesCount);

        logger.debug("computeRowCount", totalRowCount + " rows from Actual Org to the end of this section.");

        return totalRowCount;
    }

    /**
     * Figures out how many analysis messages we have
     */
    private int computeAnalysisMessageCount(Element resultInfoElem) {
        int totalCount = 0;

        // Without an AnalysisMessage element the count is 0.
        Element messageElem = resultInfoElem.element("AnalysisMessage");
        if (messageElem != null) {
            List testMessages = messageElem.elements("TestAnalysisMessage");
            List organismMessages = messageElem.elements("OrganismAnalysisMessage");

            int testMessageCount = (testMessages == null) ? 0 : testMessages.size();
            int orgMessageCount = (organismMessages == null) ? 0 : organismMessages.size();

            totalCount = testMessageCount + orgMessageCount;
            logger.debug("populateIDAnalysisMessages", totalCount + " analysis messages!");
        }

        return totalCount;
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
        String testStatusString = (testStatusAtt == null) ? "" : resultReportRendererUtil.getLocalizedTestStatus(testStatusAtt.getValue());

        // Begin populating the table lens
        setAlignment(1);
        final int headerRowCount = 2;
        setHeaderRowCount(headerRowCount);
        int row = 0;
        int col = 0;

        setFont(row, col, RendererUtil.getLargeFont());
        setObject(row, col, context.getLocalizedStaticString(".isolateSummaryInfo"));
        // The title in column 0 spans one column and both header rows.
        setSpan(row, col, new Dimension(1, 2));
        setBackground(row, col, RendererUtil.SHADOW_COLOR);

        // First line of the summary table
        col = 1;
        setColBorder(row, col, 0);
        // setRow puts the label at col and the value at the pre-incremented column. Labels go in
        // columns 1, 3 and 5, values in 2, 4 and 6.
        setRow(row, col, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".cardType"), ++col, RendererUtil.getDefaultFont(), cardType);

        col = 3;
        setColBorder(row, col, 0);
        setRow(row, col, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".lotNumber"), ++col, RendererUtil.getDefaultFont(), lotNum);

        col = 5;
        setRow(row, col, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".expirationDate"), ++col, RendererUtil.getDefaultFont(), expirationDate);

        // Second line of the summary table
        row++;
        col = 1;
        setColBorder(row, col, 0);
        // The completed time value spans columns 2 to 4, keeping the process state pair in columns
        // 5 and 6.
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
        
        // Returns 1, the last header row written.
        return row;
    }

    /**
     * Populate the analysis message rows given the list of analysis messages.
     * @param resultInfoElem The result element
     * @param rowIndex The index this row starts on
     */
    private int populateIDAnalysisMessages(Element resultInfoElem, int rowIndex) {
        int row = rowIndex;
        int col = 0;
        
        Element messageElem = resultInfoElem.element("AnalysisMessage");
        if (messageElem != null) {
            List testMessages = messageElem.elements("TestAnalysisMessage");
            List organismMessages = messageElem.elements("OrganismAnalysisMessage");
            // Recounted from the same element, so the label span and the rows written equal what
            // computeRowCount reserved.
            int messagesCount = computeAnalysisMessageCount(resultInfoElem);

            setFont(row, col, RendererUtil.getBoldFont());
            setObject(row, col, context.getLocalizedStaticString(".idAnalysisMessages"));
            setRowLineWrap(row, true);
            int rowCount = messagesCount > 0 ? messagesCount : 1;
            // The label in column 0 spans one row per message, or one row when there are none.
            setSpan(row, col, new Dimension(1, rowCount));
            col = 1;

            // Organism messages come first and are shown as raw text. Test messages follow, mapped
            // through their enum.
            if (organismMessages != null) {
                for (Iterator it = organismMessages.iterator(); it.hasNext(); ) {
                    Element elem = (Element) it.next();
                    setFont(row, col, RendererUtil.getDefaultFont());
                    setObject(row, col, elem.getText());
                    setSpan(row, col, new Dimension(TOTAL_COLUMNS - 1, 1));
                    row++;
                }
            }

            if (testMessages != null) {
                for (Iterator it = testMessages.iterator(); it.hasNext(); ) {
                    setFont(row, col, RendererUtil.getDefaultFont());
                    Element elem = (Element) it.next();
                    String testAnalysisMsg = getIDCardAnalysisMessage(elem);
                    // An empty or NONE code still takes its row with empty text, keeping the rows
                    // written equal to the reserved count.
                    setObject(row, col, testAnalysisMsg);
                    setSpan(row, col, new Dimension(TOTAL_COLUMNS - 1, 1));
                    row++;
                }
            }
        }
        // When messages exist, returns the row after the last one written.
        return row;
    }

   /**
    * Return the string form of this test message code.
    * @param testAnalysisMsgElem The test analysis message
    * @return The string form of this test analysis message
    */
    private String getIDCardAnalysisMessage(Element testAnalysisMsgElem) {
      // get the id test analysis enum for each message code
         String messageEnumCode = testAnalysisMsgElem.getText();
         if (messageEnumCode.length() == 0) {
            return "";
         }

        IDTestAnalysisMessageEnum testEnum = (IDTestAnalysisMessageEnum) AbstractEnum.getEnum(IDTestAnalysisMessageEnum.class, messageEnumCode);

        if (IDTestAnalysisMessageEnum.ID_TEST_NONE.equals(testEnum)) {
            return "";
        }

        return testEnum.toString();
    }

    /**
     * Populate the organism rows.
     * @param isolateSummaryElem The isolate summary element
     * @param rowIndex The index this row starts on
     */
    private int populateOrganism(Element isolateSummaryElem, int rowIndex) {

        // Keep track of information we need for the organism section
        String actualOrganism = "";
        /**
         * If organismNotClaimed is true, we display an organism specific localized messages "Not claimed"
         */
        Attribute notClaimedOrganismAtt = isolateSummaryElem.attribute("organismNotClaimed");
        // The not-claimed text replaces the actualOrganism attribute when organismNotClaimed
        // equals "true", ignoring case.
        if(notClaimedOrganismAtt != null && !"".equalsIgnoreCase(notClaimedOrganismAtt.getValue()) && "true".equalsIgnoreCase(notClaimedOrganismAtt.getValue())) {
        	actualOrganism = context.getLocalizedStaticString(".actualOrganismNotClaimed");
        } else {
           Attribute actualOrganismAtt = isolateSummaryElem.attribute("actualOrganism");
           actualOrganism = (actualOrganismAtt == null) ? "" : actualOrganismAtt.getValue();
        }
        
        /**
         * If discrepant is true, we append an organism specific localized mark to the organism
         */
        Attribute discrepantAtt = isolateSummaryElem.attribute("discrepant");
        // This comparison is case-sensitive, and the mark is appended to the not-claimed text as
        // well.
        if(discrepantAtt != null && discrepantAtt.getValue().equals("true")) {
        	actualOrganism = actualOrganism + context.getLocalizedStaticString(".discrepant");
        }
        
        Attribute bionumberAtt = isolateSummaryElem.attribute("bioNumber");
        String bioNumber = (bionumberAtt == null) ? "" : bionumberAtt.getValue();

        Attribute expectedOrganismAtt = isolateSummaryElem.attribute("expectedOrganism");
        String expectedOrganism = (expectedOrganismAtt == null) ? "" : expectedOrganismAtt.getValue();

        int row = rowIndex;
        int col = 0;

          // First line of the organism section
          setAlignment(1);
          setRowBorder(row, 0);
          setColBorder(row, 0, 0);
          setRow(row, 0, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".actualOrganism"), 1, RendererUtil.getBoldFont(), actualOrganism);
          // Actual organism spans columns 1 to 4, leaving column 5 for the bionumber label and
          // column 6 for its value.
          setSpan(row, 1, new Dimension(TOTAL_COLUMNS - 3, 1));
          setColBorder(row, 4, 0);
          col = TOTAL_COLUMNS - 2;
          setColBorder(row, col, 0);

          setAlignment(row, col, 4);
          setRow(
                  row, col,
                  RendererUtil.getBoldFont(),
                  context.getLocalizedStaticString(".bionumber"),
                  ++col,
                  RendererUtil.getDefaultFont(),
                  bioNumber);
          row++;

          // Empty line of the organism section
          setRowBorder(row, 0);
          // A blank spacer row spanning all seven columns. It is one of the five static rows.
          setSpan(row, 0, new Dimension(TOTAL_COLUMNS, 1));
          setObject(row, 0, "");
          row++;

          // Second line of the organism section
          col = 0;
          setAlignment(1);
          setColBorder(row, 0, 0);
          // The expected organism value spans columns 1 to 6.
          setSpan(row, 1, new Dimension(TOTAL_COLUMNS - 1, 1));
          setRow(row, 0, RendererUtil.getBoldFont(), context.getLocalizedStaticString(".expectedOrganism"), 1, RendererUtil.getBoldFont(), expectedOrganism);
  

        // Returns the expected organism row, the last one written; the caller advances past it.
        return row;
    }
}
