/*
 * Carries a single cassette handle as an extraction query. The handle is fixed at construction
 * because there is no setter.
 */
package com.melvetor.ren.reporting.extractor.cassette;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.value.BOHandle;

public class CassetteReportQuery implements ExtractionQuery {

	private BOHandle cassetteHandle;

	public CassetteReportQuery(BOHandle cassetteHandle) {
		this.cassetteHandle = cassetteHandle;
	}

	public BOHandle getCassetteHandle() {
		return cassetteHandle;
	}

}
