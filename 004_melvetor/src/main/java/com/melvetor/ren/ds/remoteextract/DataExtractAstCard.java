/*
 * Extends the card with the AST results and analysis status that
 * DataExtractAssayProcessor.processCardSpecificAssay fills in. When written out, it opens an
 * astCard element inside the card element and closes it before the card closes, so the two methods
 * must be called as a pair around any nested content.
 */
package com.melvetor.ren.ds.remoteextract;

import java.util.List;

public class DataExtractAstCard extends DataExtractCard {
	private List<DataExtractInstrumentResult> instrumentResults;
	private String analysisCode;
	/**
	 * Set true by the processor when the result's test status is anything other than
	 * AST_TEST_NONE; analysisCode then carries that status code.
	 */
	private boolean isAnalysisProblem = false;

	public List<DataExtractInstrumentResult> getInstrumentResults() {
		return instrumentResults;
	}

	public void setInstrumentResults(List<DataExtractInstrumentResult> instrumentResults) {

		this.instrumentResults = instrumentResults;

	}

	public boolean isAnalysisProblem() {
		return isAnalysisProblem;
	}

	public String getAnalysisCode() {
		return analysisCode;
	}

	public void setIsAnalysisProblem(boolean probVal) {
		this.isAnalysisProblem = probVal;
	}

	public void setAnalysisCode(String analysisCodeVal) {
		this.analysisCode = analysisCodeVal;
	}

	@Override
	public String toXmlBegin() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toXmlBegin());
        sb.append("<astCard>\n");
		return sb.toString();
	}

	@Override
	public String toXmlEnd() {
		StringBuffer sb = new StringBuffer();
		sb.append("</astCard>\n");
		sb.append(super.toXmlEnd());
		return sb.toString();
	}
}
