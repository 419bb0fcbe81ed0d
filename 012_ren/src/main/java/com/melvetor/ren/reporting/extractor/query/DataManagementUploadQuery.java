/*
 * Wraps one isolate handle as the query for a data management upload. The handle is fixed at
 * construction and can only be read.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.common.value.BOHandle;

public class DataManagementUploadQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	private BOHandle isolateHandle;
	
	public DataManagementUploadQuery(BOHandle isolateHandle) {
		this.isolateHandle = isolateHandle;
	}

	public BOHandle getIsolateHandle() {
		return isolateHandle;
	}
}
