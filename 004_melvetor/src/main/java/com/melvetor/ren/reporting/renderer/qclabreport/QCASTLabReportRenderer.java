/*
 * Renders the AST lab report. The caller's parameters are first passed through the inherited
 * updateParams, then given to the inherited render method along with a fixed BIRT design. Any
 * failure is logged as a warning and rethrown unchanged.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.QCASTResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererParams;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QCASTLabReportRenderer extends QCLabReportRenderer implements
		QCASTResultReportConstants, QCASTLabReportRendererConstants {

	/**
	 * Unlike the ID renderer's logger, this one is protected and not final.
	 */
	protected static Logger logger = LoggerFactory.getLogger(QCASTLabReportRenderer.class);
	/**
	 * A relative URI naming the AST report design, created once for each renderer instance.
	 */
	private final URI design = URI.create("resources/report/design/QCASTLabReport.rptdesign");

	@SuppressWarnings("hiding")
	@Override
	public Object render(RendererParams params) throws Exception {
		try {
			return render(updateParams(params), design, true);
		} catch (Exception ex) {
			logger.warn("Failed to create BIRT PDF", ex);
			throw ex;
		}
	}
	
	@Override
	public String[] getLocalizedKeyFragments() {
		// An empty array, not null, so callers can iterate over the result without a null check.
		return new String[0];
	}

}
