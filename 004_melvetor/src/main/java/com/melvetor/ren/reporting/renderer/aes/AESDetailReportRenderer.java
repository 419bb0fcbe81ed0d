/*
 * Produces the AES detail report both as a styled page layout and as a PDF rendered from collected
 * XML. setRendererParams runs the composite translation preparer with this renderer as the
 * context, so the message arguments are stored here. render then sets up the style sheet and runs
 * the header builder, the four section builders in a fixed order, and the footer builder. Each
 * builder writes into the same style sheet and was given the shared report element when it was
 * constructed. The XML document is then serialized and rendered against the report design. It is
 * returned together with the style sheet and the PDF in one output object.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.common.reporting.renderer.ReportOutput;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.misc.VirtualIsolateReportHelper;
import com.melvetor.ren.reporting.renderer.AbstractReportRenderer;

import inetsoft.report.Margin;
import inetsoft.report.StyleSheet;

import java.net.URI;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AESDetailReportRenderer extends AbstractReportRenderer implements AESDetailReportConstants {
    /**
     * Design path handed, together with the serialized XML, to the inherited render method.
     */
    private final URI design = URI.create(
            "resources/report/design/AESDetailReport.rptdesign");

    private static final String AES_DETAIL_REPORT_TAG = "AESDetailReport";

    /**
     * Each builder below receives this root element when constructed; field initializers run top
     * to bottom, so the builders are created in the order listed.
     */
    Element reportElem = DocumentHelper.createElement(AES_DETAIL_REPORT_TAG);

    /**
     * The document wraps the root element and is what render serializes once every builder has
     * run.
     */
    Document doc = DocumentHelper.createDocument(reportElem);

    private AESDetailReportHeaderBuilder headerBuilder = new AESDetailReportHeaderBuilder(reportElem);

    private AESDetailReportSectionBuilderIF phenotypeSectionBuilder = new PhenotypeSectionBuilder(reportElem);

    private AESDetailReportSectionBuilderIF correctionSectionBuilder = new InterpretationCorrectionSectionBuilder(reportElem);

    private AESDetailReportSectionBuilderIF differenceSectionBuilder = new MICDifferenceSectionBuilder(reportElem);

    private AESDetailReportSectionBuilderIF deductionSectionBuilder = new AntibioticDeductionSectionBuilder(reportElem);

    private AESDetailReportFooterBuilder footerBuilder = new AESDetailReportFooterBuilder(reportElem);

    /**
     * Composite preparer that runs the header, correction, MIC difference, deduction and footer
     * preparers against this renderer as the translation context.
     */
    private AESDetailReportTranslationPreparer translationPreparer = new AESDetailReportTranslationPreparer();

    /**
     * Prepares the localized message arguments from the AES detail data carried in the extraction result.
     *
     * @param params
     *            the parameters holding the extraction result with the AES detail data.
     */
    public void setRendererParams(RendererParams params) throws Exception {
        AESDetailReportInfoIF aesDetail = (AESDetailReportInfoIF)params.getExtractionResult().getData();

        // The renderer itself is passed as the context, so the arguments are stored where the
        // builders later look up localized strings during render.
        translationPreparer.prepareTranslation(this,aesDetail);

    }

    /**
     * Returns the message bundle key fragments used by this report.
     */
    public String[] getLocalizedKeyFragments() {
        // Each fragment names a message key this report uses; entries such as .cardDetail and
        // .virtualCardDetail match the keys the preparers fill.
        return new String[] {
                ".title",
                ".customerID",
                ".systemNumber",
                ".printed",
                ".printedBy",
                ".prelimResultsIconUrl",
                ".accessionNumber",
                ".dateTested",
                ".selectedOrganism",
                ".idConfidence",
                ".aesConfidence",
                ".aesPreliminaryConfidence",
                ".phenotypeDetail",
                ".antibioticFamily",
                ".detectedPhenotypes",
                ".delimitor",
                ".therapeuticInterpretationDetail",
                ".antibiotic",
                ".interpretationChange",
                ".interpretationChangePattern",
                ".infectionSiteNamePattern",
                ".reason",
                ".antibioticTest",
                ".testChangePattern",
                ".micDifferenceDetail",
                ".micFindings",
                ".micFindingsPattern",
                ".antibioticDeductionDetail",
                ".testedAntibiotic",
                ".deducedAntibiotic",
                ".deducedInfectionSiteNamePattern",
                ".deductionRulePattern",
                ".pageNumber",
                ".renaissanceVersion",
                ".aesParameterSetName",
                ".aesParameterLastModified",
                ".aesParameterSetBasis",
                ".micInterpretationGuildelineName",
                ".micInterpretationGuidelineBasis",
                ".theapeuticInterpretationGuildelineName",
                ".theapeuticInterpretationGuidelineBasis",
                ".none",
                ".notApplicable",
                ".noPhenotypeMatchPossible",
                ".tooManyCorrections",
                ".moreThanFivePhenotypes",
                ".virtualCardOrigin",
                ".virtualCardBatch",
                ".cardDetail",
                ".virtualCardDetail"
        };
    }

    /**
     * Builds the header, sections and footer of the report, then renders the collected XML to PDF.
     *
     * @param params
     *            the parameters holding the extraction result with the AES detail data.
     *
     * @return the ReportOutput holding the style sheet, the PDF and the XML.
     */
    public Object render(RendererParams params) throws Exception {

        StyleSheet report = StyleSheet.createStyleSheet();
        Margin margin = report.getMargin();
        // Margins are shifted from the style sheet's defaults: top grows by 1.65, bottom grows by
        // 0.5, and left and right each shrink by 0.5.
        Margin mar1 = new Margin(margin.top+1.65,margin.left - 0.5,margin.bottom + 0.5,margin.right - 0.5);
        report.setMargin(mar1);
        report.setCurrentAlignment(2);
        report.setCurrentFont(RendererUtil.getDefaultFont());


        // The same data object that setRendererParams prepared arguments from.
        AESDetailReportInfoIF aesDetail = (AESDetailReportInfoIF)params.getExtractionResult().getData();

        // Both flags are computed once and passed to the header builder; the card-list flag is
        // false when the data or its card list is null.
        boolean isVirtualMode = isVirtualCardMode(aesDetail);
        boolean haveAstCardsList = haveAstCardsList(aesDetail);

        headerBuilder
                .setParameters(report, this,
                		aesDetail.getFacilityName(),
                		isVirtualMode,
                		aesDetail.isUserRequestedPreliminary(),
                		haveAstCardsList,
                		aesDetail.getBreakpointCategory(),
                aesDetail.isAutoPrint()).build();
        // Sections run in page order: phenotypes, interpretation corrections, MIC differences,
        // then antibiotic deductions, each adding text or tables to the same style sheet.
        phenotypeSectionBuilder.buildSection(aesDetail, report, this);

        correctionSectionBuilder.buildSection(aesDetail, report, this);

        differenceSectionBuilder.buildSection(aesDetail, report, this);

        deductionSectionBuilder.buildSection(aesDetail, report, this);



        footerBuilder
                .setParameters(report, this, aesDetail)
            .build();
        // Serialized only after the footer is built, so the XML holds every element attached
        // during this render.
        String xml = doc.asXML();

        Pdf pdf = render(xml, design);
        // The output bundles the filled style sheet, the PDF and the XML string.
        ReportOutput output = new ReportOutput(report, pdf, xml);
        return output;
    }

	private boolean haveAstCardsList(AESDetailReportInfoIF aesDetail) {
		boolean ret = (aesDetail != null && aesDetail.getAstCards() != null);
		return ret;
	}

	/**
	 * Delegates origin and batch name to the shared helper, the same test the header translation
	 * preparer uses to pick the virtual card keys.
	 */
	private boolean isVirtualCardMode(AESDetailReportInfoIF aesDetail) {
		String origin = aesDetail.getOrigin();
		String batchName = aesDetail.getBatchName();

		VirtualIsolateReportHelper reportHelper = new VirtualIsolateReportHelper();
		return reportHelper.isVirtualMode(origin,batchName);

	}

}
