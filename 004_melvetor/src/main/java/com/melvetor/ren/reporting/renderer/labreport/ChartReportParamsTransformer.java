/*
 * Adjusts the lab report parameter transformation for the chart report by overriding the parent's
 * hooks. Suppressed drugs and McFarland values are left out, ID analysis elements are not added,
 * the report tag and after-XML file name are chart specific, and MIC suppression follows
 * SuppressMICOnChartReportRule. Isolate data gains patient location, physician, specimen source
 * and a combined specimen collection date and time. The header line count grows from a base of
 * five according to the inherited headerData flags.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.common.rules.drug.SuppressMICOnChartReportRule;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;
import com.melvetor.ren.share.date.RenDateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transforms isolate XML in order to render the chart report in BIRT.
 *
 */
public class ChartReportParamsTransformer extends LabReportParamsTransformer {

    protected static Logger logger = LoggerFactory.getLogger(ChartReportParamsTransformer.class);
    
    private static final String CHART_REPORT_TAG = "ChartReport";
    private static String BIRT_SPECIMEN_COLLECTION = "specimenCollection";
    private final int NUM_ALWAYS_PRESENT_HEADER_LINES = 5;

    public ChartReportParamsTransformer(ReportTranslationContextIF context) {
        super(context);
    }

    @Override
    protected boolean areSuppressedDrugsIncluded() {
        return false;
    }

    @Override
    public int getNumHeaderLines() {
        // Example: with preliminary results and customer name on and the other flags off, the
        // count is 5 + 2 + 1 = 8. With every flag on it is 12.
        int numHeaderLines = NUM_ALWAYS_PRESENT_HEADER_LINES;
        if (headerData.displayPreliminaryResults) {
            numHeaderLines += 2;
        }
        if (headerData.displayDemographics) {
            numHeaderLines += 2;
        }
        if (headerData.displayCustName) {
            numHeaderLines++;
        }
        if (headerData.display21CFR) {
            numHeaderLines++;
        }
        if (headerData.displayBpCategory) {
            numHeaderLines++;
        }
        return numHeaderLines;
    }

    @Override
    protected void addIsolateData(Element elem) {
        // The parent's isolate data is added first, and the reads below all use
        // isolateInfoElement.
        super.addIsolateData(elem);

        transformAttribute(isolateInfoElement, "patientLocation", elem, "patientLocation");
        transformAttribute(isolateInfoElement, "physician", elem, "physician");
        transformAttribute(isolateInfoElement, "specimenSource", elem, "specimenSource");

        String collectionDateString = getAttributeValue(isolateInfoElement, "specimenCollectionDate");
        String collectionTimeString = getAttributeValue(isolateInfoElement, "specimenCollectionTime");

        String formattedCollectionDateString = "";
        try {
            if (collectionDateString != null && collectionDateString.length() > 0) {
                Date collDate = RenDateUtil.getDateFromISO(collectionDateString);
                // The date is formatted in the default locale's MEDIUM style, and the time string
                // is appended as it is.
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                formattedCollectionDateString = dateFormat.format(collDate);
            }
            // With no collection date the value is a leading space followed by the time.
            String combinedDateTimeString = formattedCollectionDateString + " " + collectionTimeString;
            elem.addAttribute(BIRT_SPECIMEN_COLLECTION, combinedDateTimeString);
        } catch (ParseException ex) {
            // When the date cannot be parsed, the error is logged and no specimenCollection
            // attribute is added.
            logger.error("Failed to parse specimenCollectionDate (" + collectionDateString + ")", ex);
        }
    }

    @Override
    protected void addIdAnalysisElements(Element elem, Element idResultElem) {
        // Noop since we don't have to populate analysisOrganism and analysisTest for chart report.
    }

    @Override
    public String[] getLocalizedKeyFragments() {
        return new String[]{".positive", ".negative", ".weakPositive", ".weakNegative", 
            ".question", ".modifiedInterpretationPrefix", ".userModifiedInterpretationPrefix", 
            ".offlineNegative", ".offlinePositive", ".deducedDrugPrefix", 
            ".disabledWithCommentPrefix", ".terminatedDrugMicValue", ".missingRequiredTest"};
    }

    @Override
    protected boolean isDisplayMcfarland() {
        return false;
    }

    @Override
    protected String getReportTag() {
        return CHART_REPORT_TAG;
    }

    @Override
    protected String getAfterXmlFilename() {
        return "after-chart";
    }

    @Override
    protected boolean isMICSuppressed(DrugResult drug) {
        // A new rule is built on each call from the two inherited chart-report flags. It decides
        // from whether the drug was modified by validation and whether its MIC was corrected.
        SuppressMICOnChartReportRule rule = new SuppressMICOnChartReportRule(hasSuppressedChartReportMICsForTheraCorr, 
                hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr);
        return rule.isMICSuppressed(drug.isModifiedByValidation(), drug.isMICCorrected());
    }
}
