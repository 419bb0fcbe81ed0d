/*
 * Renders the lab report through a report design file rather than a StyleSheet. Parameter
 * handling, localized key fragments and the header row count are all delegated to a
 * LabReportParamsTransformer bound to this renderer. setRendererParams feeds the transformer, and
 * render then asks it for the transformed parameters.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.reporting.ReportConstants;
import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.reporting.renderer.labreport.LabReportParamsTransformer;

import inetsoft.report.StyleSheet;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LabReportRenderer extends AbstractResultReportRenderer implements LabReportRendererConstants, ResultReportConstants, ReportConstants {

	protected static Logger logger = LoggerFactory.getLogger(LabReportRenderer.class);
	
	private static final long serialVersionUID = 1L;
	
	private LabReportParamsTransformer transformer;
	
	/**
	 * The path is relative, so it is resolved against whatever base the inherited render method
	 * uses.
	 */
	private final URI design = URI.create("resources/report/design/LabReport.rptdesign");

	public LabReportRenderer() {
		transformer = new LabReportParamsTransformer(this);
	}
	
	/**
	 * The params argument is not used; the transformer supplies new parameters from the state it
	 * received earlier. Failures are logged, then rethrown unchanged.
	 */
	public Object render(RendererParams params) throws Exception {
		try {
			RendererParams newParams = transformer.transformReportParams();
			return render(newParams, design, true);
		} catch (Exception ex) {
			logger.warn("Failed to create BIRT PDF", ex);
			throw ex;
		}
	}
	
	public String[] getLocalizedKeyFragments() {
		return transformer.getLocalizedKeyFragments();
	}
	
	public void setRendererParams(RendererParams params) throws Exception {
		transformer.setRendererParams(params);
	}
	
	protected StyleSheet createReport(Document mainDoc, Document paramDoc) throws Exception {
		// rendering goes through the report design instead
		return null;
	}
	
	protected Map<String, String> getEngineConfigParameters() {
		Map<String, String> params = new HashMap<String, String>();
		
		// For example, 5 header lines produce the entry "LabReportHeaderRows" = "5" for the
		// engine.
		int numHeaderLines = transformer.getNumHeaderLines();
		params.put("LabReportHeaderRows", Integer.toString(numHeaderLines));
		
		return params;
	}
}
