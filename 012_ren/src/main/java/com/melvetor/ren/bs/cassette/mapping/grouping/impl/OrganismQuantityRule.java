package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.configuration.OrgModifier;

import java.util.List;

/**
 * Organism quantity should be the same (if there is any). If one of them is
 * null, then it meets the requirement and is allowed for mapping. e.g. Two
 * susceptibility with no quantity or same quantity value can be mapped.
 */
public class OrganismQuantityRule extends AbstractCardGroupingRule {

	private static final CommonLogger logger = new CommonLogger(OrganismQuantityRule.class);

	/**
	 * A missing quantity on either side passes. For example, a null quantity against one with a
	 * value still groups; two values must be equal under OrgModifier.equals.
	 */
	public boolean applyRule(List<Assay> assayList, Assay assay) {

		Assay lastAssay = getLastAssay(assayList);
		OrgModifier lastAssayOrgQuantity = lastAssay.getIsolate()
				.getAppliedOrganismQuantity();
		OrgModifier currentAssayOrgQuantity = assay.getIsolate()
				.getAppliedOrganismQuantity();

		if (lastAssayOrgQuantity != null && currentAssayOrgQuantity != null) {
			boolean isOK = lastAssayOrgQuantity
					.equals(currentAssayOrgQuantity);
			if(!isOK)
				logger
						.debug("applyRule",
								"organism quantity check failed.");
			return isOK;
		} else {
			return true;
		}
	}

}
