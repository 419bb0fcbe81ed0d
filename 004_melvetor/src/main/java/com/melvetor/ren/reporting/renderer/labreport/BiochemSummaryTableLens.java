/*
 * Builds an eight-column summary table of one isolate's identification results from a dom4j
 * isolate element. The constructor first collects the analysis organisms into an insertion-ordered
 * map and sizes the table. It then fills the sections from top to bottom: header, selected
 * organism, SRF, analysis organisms, analysis messages and contraindicating tests. Each populate
 * method takes the row after the previous section's last row and returns its own last row. The
 * analysis-organism and contraindicating sections both read the same map, so they list the same
 * names in the same order. Localized test values are picked by indexes that the renderer's getNext
 * methods return, so the call order in the constructor decides which values appear.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.reporting.renderer.AbstractResultReportRenderer;
import com.melvetor.ren.reporting.renderer.ResultReportRendererUtil;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Displays results contained in the Id Rawdata element.
 *
 */
public class BiochemSummaryTableLens extends AbstractLabReportTableLens {

    /**
     * Supplies the getNextSuppTest, getNextContraTest and getNextAnalysisTime indexes that choose
     * which localized value each test cell shows.
     */
    private AbstractResultReportRenderer renderer;
    /**
     * getAnalysisMessages queries these four builders in declaration order: ID, AST organism, AST
     * analysis, then bioART.
     */
    private AnalysisMessageBuilderIF idAnalysisMessageBuilder = new IDAnalysisMessageBuilder();
    private AnalysisMessageBuilderIF astOrganismMessageBuilder = new ASTOrganismMessageBuilder();
    private AnalysisMessageBuilderIF astAnalysisMessageBuilder = new ASTAnalysisMessageBuilder();
    private AnalysisMessageBuilderIF bioartMessageBuilder = new BioartMessageBuilder();
    /**
     * The constructor replaces this with an instance built from the renderer.
     */
    private ResultReportRendererUtil helper = new ResultReportRendererUtil();
    /**
     * Finds the element whose pctProbability decides whether the probability label is shown.
     */
    private SelectedIsolateOrganismFinderIF selectedOrgFinder = new DefaultSelectedIsolateOrganismFinder();
    // Holds either auto or manual
    private final OrganismSourceEnum selOrgOrig;

    /**
     * isolateElem must contain IdTestInfo/IdResult, because dom4j's element() returns null for a
     * missing child and the chained call then throws a NullPointerException.
     */
    public BiochemSummaryTableLens(Element isolateElem, OrganismSourceEnum selOrgOrig,
            AbstractResultReportRenderer renderer) {
        super(renderer);
        helper = new ResultReportRendererUtil(renderer);
        this.renderer = renderer;
        this.selOrgOrig = selOrgOrig;

        // Get the section of XML we want to display.
        Element idResultElem = isolateElem.element("IdTestInfo").element("IdResult");
        // The map is built before any section is filled, so the supplemental and contraindicating
        // indexes are taken from the renderer before the header takes its analysis-time index.
        Map analysisOrgMap = getAnalysisOrganisms(idResultElem);

        setRowCount(computeRowCount(isolateElem));
        // 8 columns so cell content can be laid out with spans
        setColCount(8);

        setFont(RendererUtil.getDefaultFont());

        int rowIndex = populateIDSummaryTableHeader(isolateElem);
        // Each populate method returns its last row, so the increment starts the next section on a
        // new row: the header ends at 1, the selected organism uses rows 2-4, SRF is row 5 and the
        // analysis title is row 6.
        rowIndex++;

        rowIndex = populateIDSummarySelectedOrg(isolateElem, rowIndex);
        rowIndex++;

        rowIndex = populateIDSummarySRF(isolateElem, rowIndex);
        rowIndex++;

        rowIndex = populateIDSummaryAnalysisOrg(analysisOrgMap, rowIndex);
        rowIndex++;

        rowIndex = populateIDSummaryAnalysisMessages(isolateElem, rowIndex);
        rowIndex++;

        populateIDSummaryContraindicatingTests(analysisOrgMap, rowIndex);

        setAlignment(1);
        setColAutoSize(true);
        setLineWrap(true);
        setRowAutoSize(true);
    }

    /**
     * The fixed rows are 2 header, 3 selected organism, 1 SRF and 2 analysis messages, which makes
     * 8. For example, two OrganismResult elements, one of them with a SlashLineOrg, give 3
     * organisms and 8 + 2*(3+1) = 16 rows, indexes 0-15. Duplicate names merge in the map, so
     * fewer rows than counted can be filled.
     */
    private int computeRowCount(Element isolateElem) {
        Element idResultElem = isolateElem.element("IdTestInfo").element("IdResult");
        int analysisResultCount = getAnalysisOrganismsCount(idResultElem);
        // Fixed sections take 8 rows
        // Each organism takes 1 row in the analysis organisms section and 1 row in the contraindicating section
        // Plus a title row for each of those two sections.
        int totalCount = 8 + 2 * (analysisResultCount + 1);
        return totalCount;
    }

    /**
     * Counts the same elements that getAnalysisOrganisms turns into map entries: each
     * OrganismResult plus each of its SlashLineOrg children.
     */
    private int getAnalysisOrganismsCount(Element idResultElem) {
        List orgResultList = idResultElem.elements("OrganismResult");
        // Count the number of organism result elements
        int orgResultCount = orgResultList.size();
        // Add in the number of slashline elements
        int totalSlashCount = 0;
        for (int i = 0; i < orgResultCount; i++) {
            List slashList = ((Element) orgResultList.get(i)).elements("SlashLineOrg");
            if (slashList != null) {
                totalSlashCount += slashList.size();
            }
        }

        return orgResultCount + totalSlashCount;
    }

    /**
     * Writes a bold title spanning all 8 columns, then one row per map entry in map order, with
     * the name in cols 0-1 and the tests in cols 2-7; returns the last row written.
     */
    private int populateIDSummaryContraindicatingTests(Map analysisOrgMap, int rowIndex) {
        int row = rowIndex;
        int col = 0;
        setObject(row, col, context.getLocalizedStaticString(".contraindicatingBiopatterns"));
        setSpan(row, col, new Dimension(8, 1));
        setFont(row, col, RendererUtil.getBoldFont());

        // only suppress the row border if map is not empty
        if (!analysisOrgMap.isEmpty()) {
            // With an empty map the title is the table's last row and keeps its bottom border.
            setRowBorder(row, col, 0);
        }

        Iterator it = analysisOrgMap.keySet().iterator();
        // Loop while there is a next and we need another row of data
        while (it.hasNext()) {
            String orgName = it.next().toString();
            String contraTests = ((TestInfo) analysisOrgMap.get(orgName)).getContraTests().toString();
            // Slashline entries always carry empty contraindicating tests, so their names are
            // blanked here as well.
            if (contraTests.trim().length() == 0) {
                // Replace organism names without contraindicating tests with spaces.
                orgName = "   ";
            }
            row++;

            col = 0;
            setObject(row, col, orgName);
            setSpan(row, col, new Dimension(2, 1));
            setColBorder(row, col, 0);

            col = 2;
            setObject(row, col, contraTests);
            setSpan(row, col, new Dimension(6, 1));
            // only suppress the row if not the last row
            if (it.hasNext()) {
                setRowBorder(row, 0);
            }

        }
        return row;
    }

    /**
     * Always uses exactly two rows, the title and one combined message row, which matches the 2
     * message rows counted in computeRowCount.
     */
    private int populateIDSummaryAnalysisMessages(Element isolateElem, int rowIndex) {
        int row = rowIndex;
        int col = 0;
        setObject(row, col, context.getLocalizedStaticString(".analysisMessages"));
        setSpan(row, col, new Dimension(8, 1));
        setFont(row, col, RendererUtil.getBoldFont());
        setRowBorder(row, col, 0);

        row = rowIndex + 1;
        col = 0;
        setObject(row, col, getAnalysisMessages(isolateElem));
        setSpan(row, col, new Dimension(8, 1));

        return row;
    }

    /**
     * Concatenates the four builders' results through appendMessage in a fixed order into one
     * string for a single cell.
     */
    private String getAnalysisMessages(Element isolateElem) {
        StringBuffer message = new StringBuffer();

        String idMessage = idAnalysisMessageBuilder.getAnaysisMessages(isolateElem);
        appendMessage(message, idMessage);

        String astOrganismMessage = astOrganismMessageBuilder.getAnaysisMessages(isolateElem);
        appendMessage(message, astOrganismMessage);

        String astMessage = astAnalysisMessageBuilder.getAnaysisMessages(isolateElem);
        appendMessage(message, astMessage);

        String bioartMessage = bioartMessageBuilder.getAnaysisMessages(isolateElem);
        appendMessage(message, bioartMessage);

        return message.toString();
    }

    /**
     * Works like the contraindicating section but shows supplemental tests. The title keeps no row
     * or column border, and it starts at the row after SRF.
     */
    private int populateIDSummaryAnalysisOrg(Map analysisOrgMap, int rowIndex) {
        int row = rowIndex;
        int col = 0;
        setObject(row, col, context.getLocalizedStaticString(".analysisOrganisms"));
        setSpan(row, col, new Dimension(8, 1));
        setRowBorder(row, 0);
        setColBorder(row, 0);
        setFont(row, col, RendererUtil.getBoldFont());

        Iterator it = analysisOrgMap.keySet().iterator();
        // Loop while there is a next and we need another row of data
        while (it.hasNext()) {
            String orgName = it.next().toString();
            String suppTests = ((TestInfo) analysisOrgMap.get(orgName)).getSupplementalTests().toString();
            // Blanking applies only when the map has one entry. One organism with no supplemental
            // tests shows an empty name, while two such organisms both keep their names.
            if (suppTests.trim().length() == 0 && analysisOrgMap.size() == 1) {
                // Blank the name of a single organism without supplemental tests.
                orgName = "";
            }
            row++;

            col = 0;
            setObject(row, col, orgName);
            setSpan(row, col, new Dimension(2, 1));
            setColBorder(row, col, 0);

            col = 2;
            setObject(row, col, suppTests);
            setSpan(row, col, new Dimension(6, 1));
            // only suppress the row if not the last row
            if (it.hasNext()) {
                setRowBorder(row, 0);
            }

        }
        return row;
    }

    /**
     * The code is trimmed before comparison, so padded LOWD or SLSH values still count as special.
     */
    private boolean isSpecialOrganism(Element orgResultElem) {
        String orgCode = getAttributeValue(orgResultElem, "orgCode").trim();
        boolean isLowDiscrim = "LOWD".equals(orgCode);
        boolean isSlashline = "SLSH".equals(orgCode);

        return isLowDiscrim || isSlashline;
    }

    /**
     * Keys are organism full names, with "" for special organisms. Values hold the trimmed
     * supplemental and contraindicating test text.
     */
    private Map getAnalysisOrganisms(Element idResultElem) {
        Map orgMap = new LinkedHashMap();
        // Get all organism elements in this IdResult element
        List orgResults = idResultElem.elements("OrganismResult");
        for (int i = 0; i < orgResults.size(); i++) {
            Element orgResultElem = (Element) orgResults.get(i);

            // Special organisms get a blank entry.
            if (isSpecialOrganism(orgResultElem)) {
                // All special organisms share the "" key and collapse into one entry. A
                // LinkedHashMap keeps a key's first position when its value is overwritten.
                orgMap.put("", new TestInfo("", ""));
            } else {
                String orgFullName = getAttributeValue(orgResultElem, "orgFullName");
                String suppTests = buildSuppTests(orgResultElem.elements("SupplementalTest"));
                String contraTests = buildContraTests(orgResultElem.elements("ContraindicatingResult"));
                // A later organism with the same full name replaces the earlier TestInfo but keeps
                // its place in the order.
                orgMap.put(orgFullName, new TestInfo(suppTests, contraTests));
            }

            // Handle the slashline elements
            List slashlineElems = orgResultElem.elements("SlashLineOrg");
            if (slashlineElems != null) {
                for (int j = 0; j < slashlineElems.size(); j++) {
                    Element slashElem = (Element) slashlineElems.get(j);
                    List slashSuppElems = slashElem.elements("SupplementalTest");
                    String slashOrgName = getAttributeValue(slashElem, "orgFullName");
                    String slashSuppTests = buildSuppTests(slashSuppElems);
                    // Slashline organisms never get contraindicating tests.
                    String slashContraTests = "";
                    orgMap.put(slashOrgName, new TestInfo(slashSuppTests, slashContraTests));
                }
            }

        }
        return orgMap;
    }

    /**
     * Element content is never read. Each non-null element appends the localized
     * .contraindicatingBiopatternsValue entry at the index getNextContraTest returns, with no
     * separator, and the result is trimmed. An empty or null list gives "" and takes no index.
     */
    private String buildContraTests(List contraTestElems) {
        StringBuffer buff = new StringBuffer();
        if (contraTestElems != null) {
            for (int i = 0; i < contraTestElems.size(); i++) {
                Element elem = (Element) contraTestElems.get(i);
                if (elem != null) {
                    String result = context.getLocalizedString(".contraindicatingBiopatternsValue")[renderer.getNextContraTest()];
                    buff.append(result);
                }
            }
        }
        return buff.toString().trim();
    }

    /**
     * Uses the same scheme as buildContraTests with .supplementalTestValue and getNextSuppTest,
     * taking one index per non-null element.
     */
    private String buildSuppTests(List suppTestElems) {
        StringBuffer buff = new StringBuffer();
        if (suppTestElems != null && suppTestElems.size() > 0) {
            for (int i = 0; i < suppTestElems.size(); i++) {
                Element elem = (Element) suppTestElems.get(i);
                if (elem != null) {

                    String result = context.getLocalizedString(".supplementalTestValue")[renderer.getNextSuppTest()];
                    buff.append(result);
                }
            }
        }

        return buff.toString().trim();
    }

    /**
     * Uses one row: a bold label in col 0 and the srf attribute spanning cols 1-7.
     */
    private int populateIDSummarySRF(Element isolateElem, int rowIndex) {
        Element idElem = isolateElem.element("IdTestInfo");
        String srf = getAttributeValue(idElem, "srf");
        int row = rowIndex;
        int col = 0;
        setObject(row, col, context.getLocalizedStaticString(".srfOrganism"));
        setFont(row, col, RendererUtil.getBoldFont());
        col = 1;
        setObject(row, col, srf);
        setSpan(row, col, new Dimension(7, 1));
        return row;
    }

    /*
	 * Returns row index of last row added.
     */
    private int populateIDSummarySelectedOrg(Element isolateElem, int rowIndex) {
        // The displayed name comes from the SelectedOrg child, while the probability test uses the
        // finder's element, which may be a different element.
        Element selectedOrgElem = isolateElem.element("SelectedOrg");
        String selectedOrg = getAttributeValue(selectedOrgElem, "orgFullName");

        String confidence = "";
        String bionumber = "";

        Element idResultElem = isolateElem.element("IdTestInfo").element("IdResult");

        Attribute bioNumberAtt = idResultElem.attribute("bioPattern");
        if (bioNumberAtt != null) {
            bionumber = bioNumberAtt.getValue().trim();
        }

        // Get the first organism result element
        Element orgResultElem = idResultElem.element("OrganismResult");
        // Confidence is taken only from the first OrganismResult, even when there are several.
        if (orgResultElem != null) {
            Attribute confidenceAtt = orgResultElem.attribute("confidence");
            if (confidenceAtt != null) {
                confidence = confidenceAtt.getValue();
            }
        }

        int row = rowIndex;
        int col = 0;

        // Organism Origin: auto or manual
        String orgOrigin = selOrgOrig.toString();
        col = 0;
        String value = context.getLocalizedStaticString(".organismOrigin");
        // Organism origin row: a bold label over cols 0-1 and the auto/manual value over cols 2-7.
        setValue(row, col, value, RendererUtil.getBoldFont(), 2, 1);

        col = 2;
        setValue(row, col, orgOrigin, RendererUtil.getDefaultFont(), 6, 1);

        col = 0;
        row++;
        setRowBorder(row, 0);
        setObject(row, col, context.getLocalizedStaticString(".selectedOrganism"));
        setFont(row, col, RendererUtil.getLargeFont());
        // Spans two rows, so cols 0-1 of both the selected-name row and the bionumber row below it
        // belong to this label.
        setSpan(row, col, new Dimension(2, 2));

        col = 2;
        setColBorder(row, col, 0);

        Element selectedOrgElement = selectedOrgFinder.findSelectedOrgElem(isolateElem);

        String probability = getAttributeValue(selectedOrgElement, "pctProbability");

        // Only whether pctProbability is non-empty matters. The cell shows the first localized
        // .percentProbability entry, not the attribute value.
        if (probability.length() > 0) {
            String displayProbability = context.getLocalizedString(".percentProbability")[0];
            setObject(row, col, displayProbability);
            setSpan(row, col, new Dimension(2, 1));
            setColBorder(row, col, 0);
        }

        col = 3;
        setColBorder(row, col, 0);

        col = 4;
        setObject(row, col, selectedOrg);
        setFont(row, col, RendererUtil.getBoldFont());
        setSpan(row, col, new Dimension(4, 1));

        row++;
        col = 0;

        col = 2;
        setObject(row, col, context.getLocalizedStaticString(".bionumber").trim());
        setFont(row, col, RendererUtil.getBoldFont());
        setColBorder(row, col, 0);

        col = 3;
        setObject(row, col, bionumber);
        setColBorder(row, col, 0);
        setSpan(row, col, new Dimension(3, 1));

        col = 6;
        setColBorder(row, col, 0);

        // Only show the confidence level when one is present.
        if (confidence == null || confidence.equals("")) {
            // Returns the bionumber row whether or not confidence is shown, so the section always
            // ends three rows after it began.
            return row;
        }

        setObject(row, col, context.getLocalizedStaticString(".idConfidenceLevel"));
        setFont(row, col, RendererUtil.getBoldFont());
        col = 7;
        setObject(row, col, confidence);
        return row;
    }

    /**
     * Fills rows 0 and 1 and returns 1. A bold or large label sits in each even column from 2 to
     * 6, with its value in the next column.
     */
    private int populateIDSummaryTableHeader(Element isolateElem) {
        int headerRowCount = 2;
        Element idElem = isolateElem.element("IdTestInfo");

        // Marks rows 0 and 1 as header rows.
        setHeaderRowCount(headerRowCount);
        Attribute statusAtt = idElem.attribute("status");
        String testStatus = "";
        if (statusAtt != null) {
            testStatus = getLocalizedTestStatus(statusAtt.getValue().trim());
        }

        // IdDetailedInfo/GeneralCardInfo must exist. The missing card attributes below become
        // empty strings.
        Element cardDetailElem = idElem.element("IdDetailedInfo").element("GeneralCardInfo");
        Attribute typeAtt = cardDetailElem.attribute("type");
        String cardType = (typeAtt == null) ? "" : typeAtt.getValue();

        Attribute lotNumAtt = cardDetailElem.attribute("cardLotNumber");
        String lotNum = (lotNumAtt == null) ? "" : lotNumAtt.getValue();

        Attribute expirationAtt = cardDetailElem.attribute("expirationDate");
        String expirationDate = "";
        if (expirationAtt != null) {
            expirationDate = expirationAtt.getValue();
        }

        Attribute finalCallAtt = cardDetailElem.attribute("finalCall");
        String completeTime = "";
        if (finalCallAtt != null) {
            completeTime = finalCallAtt.getValue();
        }

        int row = 0;
        int col = 0;
        setObject(row, col, context.getLocalizedStaticString(".identificationInformation"));
        // The title spans both header rows in cols 0-1, which leaves cols 2-7 for three
        // label/value pairs per row.
        setSpan(row, col, new Dimension(2, 2));
        setBackground(row, col, getSectionTitleBackground());
        setFont(row, col, RendererUtil.getLargeFont());

        col = 2;
        setObject(row, col, context.getLocalizedStaticString(".cardType"));
        setFont(row, col, RendererUtil.getBoldFont());
        setColBorder(row, col, 0);

        col = 3;
        setObject(row, col, cardType);

        col = 4;
        setObject(row, col, context.getLocalizedStaticString(".lotNumber"));
        setColBorder(row, col, 0);
        setFont(row, col, RendererUtil.getBoldFont());

        col = 5;
        setObject(row, col, lotNum);
        setColBorder(row, col, 4097);

        col = 6;
        setObject(row, col, context.getLocalizedStaticString(".expirationDate"));
        setFont(row, col, RendererUtil.getBoldFont());
        setColBorder(row, col, 0);

        col = 7;
        setObject(row, col, expirationDate);

        row++;

        col = 2;
        setObject(row, col, context.getLocalizedStaticString(".completedDateTime"));
        setFont(row, col, RendererUtil.getBoldFont());
        setColBorder(row, col, 0);

        col = 3;
        setObject(row, col, completeTime);
        setColBorder(row, 5, 4097);

        col = 4;
        setObject(row, col, context.getLocalizedStaticString(".testStatus"));
        setColBorder(row, col, 0);
        setFont(row, col, RendererUtil.getBoldFont());

        col = 5;
        setObject(row, col, testStatus);

        col = 6;
        setObject(row, col, context.getLocalizedStaticString(".analysisTime"));
        setColBorder(row, col, 0);
        setFont(row, col, RendererUtil.getBoldFont());

        col = 7;
        // Takes one index from getNextAnalysisTime, after getAnalysisOrganisms has already taken
        // its supplemental and contraindicating indexes.
        setObject(row, col, context.getLocalizedString(".analysisTimeValue")[renderer.getNextAnalysisTime()]);
        return row;

    }

    /**
     * Holds one organism's supplemental and contraindicating test strings. Both organism sections
     * read it.
     */
    class TestInfo {

        private String supplementalTests;
        private String contraTests;

        public TestInfo(String supplementalTests, String contraTests) {
            this.supplementalTests = supplementalTests;
            this.contraTests = contraTests;
        }

        /**
         * @return Returns the suppl.
         */
        public String getSupplementalTests() {
            return supplementalTests;
        }

        /**
         * @return Returns the contra.
         */
        public String getContraTests() {
            return contraTests;
        }
    }

}
