package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import java.util.List;

/**
 * has no offline test or have the same offline test, with the same result
 * 
 */
public class OfflineRule extends AbstractCardGroupingRule {

	private static final CommonLogger logger = new CommonLogger(OfflineRule.class);

	/**
	 * Compares offline ancillary results of the candidate with the last card only. When the last
	 * card is an ID card, any candidate passes.
	 */
	public boolean applyRule(List assayList, Assay assay) {

		Assay lastAssay = getLastAssay(assayList);
		boolean isLastAssayId = isIDCard(lastAssay);
		
		// if the last assay is an ID card, return true.
		if (isLastAssayId) {
			return true;
		}

		List<OfflineAssayResult> lastOfflineResults = lastAssay
				.getOfflineAncillaryResults();
		List<OfflineAssayResult> currentOfflineResults = assay
				.getOfflineAncillaryResults();
		int lastOfflineLength = lastOfflineResults.size();
		int currentOfflineLength = currentOfflineResults.size();

		// Cards with no offline results on either side always match.
		if (lastOfflineLength == 0 && currentOfflineLength == 0) { // no offline
			// results
			return true;
		}

		// A count mismatch fails, for example 0 against 1.
		if (lastOfflineLength != currentOfflineLength) { // offline length are
			// not the same.
			logger
					.debug(
							"applyRule",
							"offline check failed. offline length is not the same.");
			return false;
		}

		// At most one offline result per card is supported. Equal counts of 2 or more throw
		// IllegalStateException instead of returning false.
		if (lastOfflineLength == 1) { // only 1 offline test

			// check if the assays has the same offline test, with same test
			// result.
			boolean isOK = hasSameOffline(lastOfflineResults.get(0),
					currentOfflineResults.get(0), lastAssay, assay);
			if (!isOK) {
				logger
						.debug("applyRule", "offline check failed.");
			}
			return isOK;

		} else {

			throw new IllegalStateException(
					"Offline test length must be either 0 or 1.");
		}

	}

	/**
	 * Check for the same offline test. e.g. If both assays have Flex2 and the
	 * result is Q-, return true.
	 * 
	 * @param lastOffline
	 * @param currentOffline
	 * @param currentAssay
	 * @param lastAssay
	 * @return true if both offline tests have the same name and result
	 */
	protected boolean hasSameOffline(OfflineAssayResult lastOffline,
			OfflineAssayResult currentOffline, Assay lastAssay,
			Assay currentAssay) {

		String lastOfflineName = lastOffline.getOfflineAssay(lastAssay)
				.getName();
		String currentOfflineName = currentOffline.getOfflineAssay(currentAssay)
				.getName();
		if (!lastOfflineName.equals(currentOfflineName)) {
			return false;
		}
		String lastResult = lastOffline.getResult();
		String currentResult = currentOffline.getResult();
		if (!lastResult.equals(currentResult)) {
			return false;
		}
		return true;
	}

}
