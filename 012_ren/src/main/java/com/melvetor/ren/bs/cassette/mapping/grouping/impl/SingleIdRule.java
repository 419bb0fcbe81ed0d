/*
 * Rejects any incoming assay whose card definition is an ID card and accepts every other assay;
 * the group list itself is never read, so the group's contents do not matter.
 */
package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.assay.Assay;

import java.util.List;

/**
 * At most one ID card in a isolate.
 * 
 */
public class SingleIdRule extends AbstractCardGroupingRule {

	private static final CommonLogger logger = new CommonLogger(SingleIdRule.class);

	public boolean applyRule(List assayList, Assay assay) {

		boolean isIDCard = isIDCard(assay);
		if (isIDCard) {
			logger
					.debug("applyRule",
							"at most one ID card in a isolate. Single ID check failed.");
			return false;
		}

		return true;
	}

}
