package com.melvetor.ren.domain.cardusage;

import com.melvetor.ren.common.enums.cardusage.CardUsageReportTypeEnum;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;
import com.melvetor.ren.domain.GenericDA;

import java.util.Date;
import java.util.List;

/**
 * This class represents the DA objects required for operations pertaining to global card usage.
 */
public interface CardUsageDA extends GenericDA<CardUsage, Long> {

	/**
	 * This retrieves grouped card usage counts matching the given report type and search criteria.
	 * 
	 * @param reportTypeEnum
	 * @param cardUsageSearchCriteriaVO
	 */
	public List<CardUsageVO> getCardUsageVOsByCriteria(final CardUsageReportTypeEnum reportTypeEnum,
			final CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO);

	/**
	 * Returns null when no usage row has this assay id. It fails when more than one row does,
	 * because it relies on a unique result.
	 */
	public CardUsage getByAssayId(long assayId);

	/**
	 * This removes all card usage older than the specified date.
	 * 
	 * @param testedDate
	 * @return
	 */
	public int deleteBefore(Date testedDate);

}
