package com.melvetor.ren.bs.cardusage;

import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;
import com.melvetor.ren.domain.assay.Assay;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Card usage reporting service. It also takes part in end-of-day maintenance, where
 * CardUsageBSImpl deletes the rows that fall outside the configured retention period.
 */
public interface CardUsageBS extends BS, EndOfDayMaintenanceProcess {
	
	/**
	 * Every card tested is listed individually in this report
	 * @return List<CardUsageVO>
	 */
	List<CardUsageVO> getCardUsageDetailsVOsByCriteria(CardUsageSearchCriteriaVO searchCriteriaVO);
	
	/**
	 * List the number of each different card type that was tested and summarized
	 * @return List<CardUsageVO>
	 */
	List<CardUsageVO> getCardUsageSummaryVOsByCriteria(CardUsageSearchCriteriaVO searchCriteriaVO);
	
	/**
	 * This method is responsible to create a card usage row in the db,
	 * if usage not recorded already, based on the information in the assay object provided.
	 * No card usage rows are created if the general configuration of optional cards usage is set to "None".
	 * No card usage rows are created for virtual assays.
	 * The card usage row is flagged as QC for a QC isolate.
	 * 
	 * @param assay where we get the data for the usage report
	 */
	void recordCardUsage(Assay assay);
}
