/*
 * Query for card details built from an assay. The constructor resolves the assay's isolate at
 * once, so both values are fixed when the query exists.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

public class CardDetailsReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	protected Assay assay;
	protected Isolate isolate;
	
	/**
	 * The query is never created if assay.getIsolate() throws HandleUnavailableException. A null
	 * assay fails with NullPointerException.
	 */
	public CardDetailsReportQuery(Assay assay) throws HandleUnavailableException {
		this.assay = assay;
		this.isolate = assay.getIsolate();
	}

	public Assay getAssay() {
		return assay;
	}
	
	public Isolate getIsolate() {
		return isolate;
	}
}
