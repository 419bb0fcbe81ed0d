/*
 * Carries the instrument information an instrument status report is built from. The value is given
 * at construction, may be replaced through setInstrumentInfo, and is visible to subclasses through
 * the protected field.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.ren.common.value.config.InstrumentInfo;

public class InstrumentStatusReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	protected InstrumentInfo instrumentInfo;
	
	public InstrumentStatusReportQuery(InstrumentInfo instrumentInfo) {
		this.instrumentInfo = instrumentInfo;
	}

	public InstrumentInfo getInstrumentInfo(){
		return instrumentInfo;
	}
	public void setInstrumentInfo(InstrumentInfo instrumentInfo){
		this.instrumentInfo = instrumentInfo;
	}
}
