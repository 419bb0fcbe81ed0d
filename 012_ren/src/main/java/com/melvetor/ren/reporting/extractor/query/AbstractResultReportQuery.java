/*
 * Base query holding an isolate identifier string. Subclasses can reach it through the protected
 * field, and other code through the getter.
 */
package com.melvetor.ren.reporting.extractor.query;

public abstract class AbstractResultReportQuery
		implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	protected String isolateSID;
	
	public AbstractResultReportQuery( String isolateSID) {
		this.isolateSID = isolateSID;
	}

	public String getIsolateSID() {
		return isolateSID;
	}
}
