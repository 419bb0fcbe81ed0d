/*
 * Hands out read positions for the dynamic texts from three counters. Each getter returns the
 * current value and then advances it, so the first call gives 0 and the next gives 1. Nothing
 * resets the counters, so a second layout with the same instance continues where the first one
 * stopped.
 */
package com.melvetor.ren.reporting.renderer;

/**
 * Base of the renderers of the isolate result reports (lab report, chart report). Some dynamic
 * texts are added once per test or per biopattern and read back in the same order while the
 * report is laid out; the counters give the position of the next one to read.
 */
public abstract class AbstractResultReportRenderer extends AbstractXMLReportRenderer {

	private static final long serialVersionUID = 1L;

	private int nextAnalysisTime;
	private int nextContraTest;
	private int nextSuppTest;

	/**
	 * @return the position of the next ".analysisTimeValue" text (one per test card)
	 */
	public int getNextAnalysisTime() {
		return nextAnalysisTime++;
	}

	/**
	 * @return the position of the next ".contraindicatingBiopatternsValue" text
	 */
	public int getNextContraTest() {
		return nextContraTest++;
	}

	/**
	 * @return the position of the next ".supplementalTestValue" text
	 */
	public int getNextSuppTest() {
		return nextSuppTest++;
	}
}
