/*
 * Carries one organism code string for an organism report. It is set once at construction and has
 * no setter.
 */
package com.melvetor.ren.reporting.extractor.query;

public class SRFOrganismReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	private String orgCode;
	
	public SRFOrganismReportQuery(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgCode() {
		return orgCode;
	}
}
