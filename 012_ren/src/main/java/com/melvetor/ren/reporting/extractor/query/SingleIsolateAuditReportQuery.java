/*
 * Carries the handle of the one isolate an audit report is extracted for. The handle cannot change
 * after construction.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.common.value.BOHandle;

public class SingleIsolateAuditReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	private BOHandle isolate;
	
	public SingleIsolateAuditReportQuery(BOHandle isolate) {
		this.isolate = isolate;
	}

	public BOHandle getIsolate() {
		return isolate;
	}
}
