/*
 * Builds an OfflineAssayResult from an offline assay's code, name and order plus the given test
 * result text, logging them at debug level.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.cassette.mapping.OfflineAssayResultCreator;
import com.melvetor.ren.domain.result.OfflineAssayResult;

public class DefaultOfflineAssayResultCreator implements
		OfflineAssayResultCreator {

	private final static CommonLogger logger = new CommonLogger(
			DefaultOfflineAssayResultCreator.class);

	@Override
	public OfflineAssayResult createOfflineAssayResult(OfflineAssay offlineAssay, String testResult) {

		// Code, name and order come from the assay itself; the result text is stored as given
		// without checks.
		OfflineAssayResult offlineAssayResult = new OfflineAssayResult(offlineAssay.getCode(), offlineAssay.getName(), testResult, offlineAssay.getOrder());
		
		logger.debug("createOfflineAssayResult",
				"created offlineAssayResult : " + offlineAssay.getCode() + " : order = " + offlineAssay.getOrder() + " : result = " + testResult);
		
		return offlineAssayResult;
	}
}
