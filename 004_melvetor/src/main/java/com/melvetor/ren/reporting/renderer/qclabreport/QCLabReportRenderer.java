/*
 * Keeps the printedBy attribute in a renderer's extraction data in step with the version data,
 * using plain string search rather than an XML parser. updateParams reads the attribute from both
 * strings with getAttributeValue and rewrites the data copy with updateAttributeValue only when
 * both are present and differ.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.QCResultReportConstants;
import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.reporting.renderer.AbstractXMLReportRenderer;

import inetsoft.report.StyleSheet;

import org.dom4j.Document;

public abstract class QCLabReportRenderer extends AbstractXMLReportRenderer implements QCResultReportConstants, QCLabReportRendererConstants {

    private static final CommonLogger logger = new CommonLogger(QCLabReportRenderer.class);

    @Override
    public void setRendererParams(RendererParams params) throws Exception {

    }

    @Override
    protected StyleSheet createReport(Document mainDoc, Document paramDoc)
        throws Exception {
        return null;
    }

    /**
     * Expects the extraction data to be a String holding attribute text. It returns the same
     * params object when either side lacks printedBy or both already agree.
     */
    public RendererParams updateParams(RendererParams params) {
        RendererParams newParams = params;

        String data = (String) params.getExtractionResult().getData();
        String version = params.getVersionData();
        String printedByData = getAttributeValue(data, "printedBy");
        String printedByVersion = getAttributeValue(version, "printedBy");
        // Because this check requires both values to be non-null, updateAttributeValue is only
        // reached when the name was found in data.
        if (printedByData != null && printedByVersion != null
            && !printedByData.equals(printedByVersion)) {
            String newData = updateAttributeValue(data, "printedBy",
                                                  printedByVersion);
            // The new params keep the original renderer version and take the version data
            // unchanged, so only the data string differs.
            newParams = new DefaultRendererParams(new DefaultExtractionResults(
                newData), params.getRendererVersion(), version);
        }

        return newParams;
    }

    // The value starts two characters after the name, skipping the ="
    private String getAttributeValue(String xml, String name) {
        String value = null;
        int ind = xml.indexOf(name);
        // A match at index 0 is treated as absent, and only the first occurrence of the name is
        // used.
        if (ind > 0) {
            // For example, with <r printedBy="x1"/> the name is found at 3, so start = 3 + 9 + 2 =
            // 14, the closing quote is at 16, and the value is "x1".
            int start = ind + name.length() + 2;
            int end = xml.indexOf("\"", start);
            value = xml.substring(start, end);
        }
        return value;
    }

    private String updateAttributeValue(String xml, String name, String value) {
        // Assumes the name is present. The caller checks this before calling, since a missing name
        // would give indexOf -1 and a wrong start.
        int start = xml.indexOf(name) + name.length() + 2;
        int end = xml.indexOf("\"", start);

        StringBuffer sb = new StringBuffer();
        // Splices the new value between the text up to the opening quote and the text from the
        // closing quote onward, so both quotes are kept.
        sb.append(xml.substring(0, start)).append(value)
            .append(xml.substring(end));
        String newXML = sb.toString();

        return newXML;
    }
}
