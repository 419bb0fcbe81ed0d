/*
 * Wraps an instrument status history request as an extraction query. The request can be replaced
 * after construction through setRequest, and subclasses may read the protected field directly.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryRequest;

public class InstrumentStatusHistoryReportQuery
		implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	protected InstrumentStatusHistoryRequest req;
	
	public InstrumentStatusHistoryReportQuery(InstrumentStatusHistoryRequest req) {
		this.req = req;
	}
	
	public InstrumentStatusHistoryRequest getRequest(){
		return req;
	}
	public void setRequest(InstrumentStatusHistoryRequest req){
		this.req = req;
	}
}
