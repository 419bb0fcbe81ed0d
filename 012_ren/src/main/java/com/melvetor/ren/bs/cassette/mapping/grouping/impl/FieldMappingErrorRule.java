package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.grouping.CardGroupingRule;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.domain.assay.Assay;

import java.util.List;

/**
 * Field mapping should have no mapping error: offline mapping, organism
 * mapping, modifier mapping Offline mapping: error means no offline exist in
 * LOF Organism mapping: error means no organism exist in LOF Modifier mapping:
 * error means no org-modifier exist in LOF
 * 
 */
public class FieldMappingErrorRule implements CardGroupingRule {

	private static final CommonLogger logger = new CommonLogger(FieldMappingErrorRule.class);

	/**
	 * Looks only at the candidate's own mapping statuses; the group is not read.
	 */
	public boolean applyRule(List assayList, Assay assay) {

		// Each of the three statuses is logged on every call, whether or not it is present.
		List<SCSMappingStatusEnum> statusList = assay.getSCSMappingStatusList();
		boolean organismFailed = statusList
				.contains(SCSMappingStatusEnum.INVALID_SCS_ORGANISM); // organism

		logger
				.debug(
						"applyRule",
						"organism mapping Failed? " + organismFailed + "reason: "
								+ SCSMappingStatusEnum.INVALID_SCS_ORGANISM);
		boolean modifierFailed = statusList
				.contains(SCSMappingStatusEnum.INVALID_SCS_MODIFIER); // modifier
		// error

		logger
				.debug(
						"applyRule",
						"organism modifier mapping Failed? " + modifierFailed + "reason: "
								+ SCSMappingStatusEnum.INVALID_SCS_MODIFIER);
		boolean offlineFailed = statusList
				.contains(SCSMappingStatusEnum.INVALID_SCS_ANCILLARY_TEST); // offline
		// error

		logger
				.debug(
						"applyRule",
						"offline mapping Failed? " + offlineFailed + "reason: "
								+ SCSMappingStatusEnum.INVALID_SCS_ANCILLARY_TEST);

		// Any one of the three invalid statuses is enough to reject the candidate. Other statuses
		// in the list are ignored.
		boolean isOK = !(organismFailed || modifierFailed || offlineFailed);
		if (!isOK) {
			logger
					.debug("applyRule", "Field mapping error check failed.");
		}
		return isOK;
	}

}
