/*
 * Renders a chart report to PDF through two helpers, each built around this renderer: a parameter
 * transformer and a style-sheet renderer. setRendererParams passes the same params to both. render
 * then asks the transformer for transformed params, hands them with the fixed design URI to the
 * inherited render overload, and wraps the resulting Pdf in a ReportOutput. The transformer also
 * supplies the header row count for the engine configuration, and localized key fragments are
 * merged from both helpers.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.reporting.ReportConstants;
import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.ReportOutput;
import com.melvetor.ren.reporting.renderer.labreport.ChartReportParamsTransformer;

import inetsoft.report.StyleSheet;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Generates a chart report as a PDF through BIRT.
 * </p>
 */
public class ChartReportRenderer extends AbstractResultReportRenderer implements LabReportRendererConstants,
        ResultReportConstants, ReportConstants {
    protected static Logger logger = LoggerFactory.getLogger(ChartReportRenderer.class);

    private static final long serialVersionUID = 1L;

    private ChartReportParamsTransformer transformer;

    private final URI design = URI.create("resources/report/design/ChartReport.rptdesign");

    private ChartReportRendererStyleSheet legacyRenderer;

    /**
     * Constructor
     */
    public ChartReportRenderer() {
        transformer = new ChartReportParamsTransformer(this);
        legacyRenderer = new ChartReportRendererStyleSheet(this);
    }

    /**
     * Render the report
     */
    @Override
    public Object render(RendererParams params) throws Exception {
        // The params argument is not read; input comes from the transformer, which gets its params
        // through setRendererParams. Any failure is logged at warn level and rethrown unchanged.
        try {
            // Transform the params
            RendererParams newParams = transformer.transformReportParams();
            Pdf pdf = (Pdf) render(newParams, design, true);
            return new ReportOutput(null, pdf, null);
        } catch (Exception ex) {
            logger.warn("Failed to create BIRT PDF", ex);
            throw ex;
        }

    }

    @Override
    public String[] getLocalizedKeyFragments() {
        // Transformer fragments come first, then the style-sheet renderer's; duplicates are kept.
        List<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(transformer.getLocalizedKeyFragments()));
        list.addAll(Arrays.asList(legacyRenderer.getLocalizedKeyFragments()));
        return list.toArray(new String[list.size()]);
    }

    @Override
    public void setRendererParams(RendererParams params) throws Exception {
        // Both helpers receive the same params object.
        transformer.setRendererParams(params);
        legacyRenderer.setRendererParams(params);
    }

    @Override
    protected StyleSheet createReport(Document paramDoc, Document additionalDoc) throws Exception {
        return null;
    }

    @Override
    protected Map<String, String> getEngineConfigParameters() {
        Map<String, String> params = new HashMap<String, String>();
        int numHeaderLines = transformer.getNumHeaderLines();

        // The count is sent as a decimal string, so 3 header lines become "3".
        params.put("ChartReportHeaderRows", Integer.toString(numHeaderLines));
        return params;
    }
}
