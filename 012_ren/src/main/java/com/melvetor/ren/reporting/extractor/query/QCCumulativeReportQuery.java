/*
 * Holds an array of assay handles and a search criteria string for a cumulative QC report.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.value.BOHandle;

public class QCCumulativeReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	protected BOHandle[] assayHandles;
	private String searchCriteria;
	
	/**
	 * Declares HandleUnavailableException but does no lookup. The array is stored as given, so
	 * later changes by the caller show through getAssayHandles.
	 */
	public QCCumulativeReportQuery(BOHandle[] assayHandles,String searchCriteria) throws HandleUnavailableException {
		this.assayHandles = assayHandles;
		this.searchCriteria=searchCriteria;
	}

	public BOHandle[] getAssayHandles() {
		return assayHandles;
	}
	
	public String getSearchCriteria()
	{
		return this.searchCriteria;
	}

}
