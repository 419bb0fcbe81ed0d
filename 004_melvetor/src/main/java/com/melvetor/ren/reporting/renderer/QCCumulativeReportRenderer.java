/*
 * Builds the cumulative QC PDF from a QccData. A localized title line and a blank line come first,
 * then the lines PlainReportRenderer makes from the data. The inherited toPdf turns the whole list
 * into the content of the returned Pdf.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.reporting.renderer.PlainReportRenderer;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.reporting.value.QccData;
import com.melvetor.reporting.Pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the cumulative QC report: the report data (facility, search criteria, the ID and AST
 * groups with their cards and result rows) laid out line by line, one value object in another
 * indented below it, as a PDF.
 */
public class QCCumulativeReportRenderer extends AbstractReportRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * @param data the cumulative QC data
	 * @return the PDF of the report
	 * @throws Exception if the data cannot be read
	 */
	public Pdf render(QccData data) throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add(getLocalizedStaticString(".title"));
		lines.add("");
		lines.addAll(PlainReportRenderer.lines(data));
		return new Pdf(toPdf(lines).getContent());
	}

	/**
	 * Renders the QccData that the parameters carry as their data.
	 */
	@Override
	public Object render(RendererParams params) throws Exception {
		// Any other type of data in the extraction result throws ClassCastException here.
		return render((QccData) params.getExtractionResult().getData());
	}

	@Override
	public void setRendererParams(RendererParams params) throws Exception {
		// all the data is in the QccData given to render
	}

	@Override
	public String[] getLocalizedKeyFragments() {
		// This list names the one key that render looks up, so a new key used in render belongs
		// here too.
		return new String[] { ".title" };
	}
}
