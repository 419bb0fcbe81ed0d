/*
 * Identifies what a result report covers: an isolate, optionally a single assay, and whether the
 * report is printed automatically.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

public class ResultReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {
	
	private Isolate isolateHandle;
	private Assay testHandle;
	private boolean isAutoPrint;
	
	/**
	 * Isolate-only form: auto print defaults to false and the assay stays null.
	 */
	public ResultReportQuery(Isolate isolate) {
		this(isolate, false);
	}

	public ResultReportQuery(Isolate isolate, boolean isAutoPrint) {
		this.isolateHandle = isolate;
		this.isAutoPrint = isAutoPrint;
	}

	/**
	 * The assay form derives the isolate from the assay, so getIsolate returns that isolate and
	 * auto print is always false. The lookup can throw HandleUnavailableException.
	 */
	public ResultReportQuery(Assay assay) throws HandleUnavailableException {
		this.testHandle = assay;
		this.isolateHandle = assay.getIsolate();
		this.isAutoPrint = false;
	}

	public Isolate getIsolate() {
		return isolateHandle;
	}

	public Assay getAssay() {
		return testHandle;
	}

	public boolean isAutoPrint() {
		return isAutoPrint;
	}
	
}
