/*
 * Turns a renderer's XML data into a PDF. render parses the extraction result text into the main
 * document and the version data into an optional parameter document, and passes both to the
 * subclass's createReport. It then splits the text of the resulting style sheet into lines, makes
 * a PDF of them, and wraps it in a ReportOutput together with the raw XML. When createReport gives
 * null, the job passes to the inherited three-argument render.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.ReportOutput;

import inetsoft.report.StyleSheet;

import java.util.Arrays;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Base of the renderers of reports whose data is an XML document (the extraction result), with an
 * optional second XML document of report parameters (the version data). A renderer lays its
 * report out in createReport; render takes the parameters, builds the report and writes it as PDF.
 */
public abstract class AbstractXMLReportRenderer extends AbstractReportRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Lays the report out.
	 * 
	 * @param mainDoc the report data
	 * @param paramDoc the report parameters, null when there are none
	 * @return the report, null when the renderer builds none
	 * @throws Exception if the data cannot be laid out
	 */
	protected abstract StyleSheet createReport(Document mainDoc, Document paramDoc) throws Exception;

	/**
	 * Lays the report out and writes it (the parameters were handed to setRendererParams before).
	 * A renderer that builds no style sheet gets its report rendered from its data with no design.
	 * 
	 * @return the ReportOutput holding the style sheet, the PDF and the XML data
	 */
	@Override
	public Object render(RendererParams params) throws Exception {
		StyleSheet report = createReport(getMainDocument(params), getParamDocument(params));
		if (report == null) {
			return render(params, null, true);
		}
		// The split accepts both CRLF and LF and, with limit -1, keeps trailing empty strings, so
		// "a\r\nb\n" gives the lines "a", "b" and "".
		Pdf pdf = toPdf(Arrays.asList(report.toString().split("\r?\n", -1)));
		return new ReportOutput(report, pdf, (String) params.getExtractionResult().getData());
	}

	/**
	 * @param params renderer parameters whose data is an XML text
	 * @return the data document
	 * @throws Exception if the data is not XML
	 */
	protected Document getMainDocument(RendererParams params) throws Exception {
		// Extraction data that is not a String throws ClassCastException here, before any parsing.
		return parse((String) params.getExtractionResult().getData());
	}

	/**
	 * @param params renderer parameters
	 * @return the document of the version data, null when there is none
	 * @throws Exception if the version data is not XML
	 */
	protected Document getParamDocument(RendererParams params) throws Exception {
		String versionData = params.getVersionData();
		// Version data that is only whitespace, such as "  ", counts as none, so parse only runs
		// on text with at least one non-whitespace character.
		if (versionData == null || versionData.trim().length() == 0) {
			return null;
		}
		return parse(versionData);
	}

	/**
	 * @param elem an element, may be null
	 * @param name the attribute name
	 * @return the value of the attribute, "" when the element or the attribute is missing
	 */
	public String getAttributeValue(Element elem, String name) {
		if (elem == null) {
			return "";
		}
		Attribute attribute = elem.attribute(name);
		return attribute == null ? "" : attribute.getValue();
	}
}
