/*
 * Builds a CardUsageReportVO from card usage data that the CardUsageReportQuery already carries: a
 * detail list and tree node, a summary list and tree node, and the search criteria. No usage data
 * is looked up here. The extractor only adds header values from the general configuration service
 * and the name of the logged-in user from the session audit service.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.reporting.value.CardUsageReportVO;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;
import com.melvetor.ren.reporting.extractor.query.CardUsageReportQuery;

import java.io.Serializable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CardUsageReportExtractor extends ValueObjectExtractor {
	
	public Serializable doExtraction(ExtractionQuery query) throws Exception {
		
		// The cast relies on callers sending the type that getQueryClass reports; any other query
		// fails with ClassCastException.
		CardUsageReportQuery cardUsageReportQuery = (CardUsageReportQuery)query;
		//CardUsageDetails
		DefaultMutableTreeNode cardUsageDetailsTreeNode = cardUsageReportQuery.getCardUsageDetailsTreeNode();
		List<CardUsageVO> cardUsageDetailsVOs = cardUsageReportQuery.getCardUsageDetailsVOs();
		//CardUsageSummary
		DefaultMutableTreeNode cardUsageSummaryTreeNode = cardUsageReportQuery.getCardUsageSummaryTreeNode();
		List<CardUsageVO> cardUsageSummaryVOs = cardUsageReportQuery.getCardUsageSummaryVOs();
		//CardUsageSearchCriteria
		CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO = cardUsageReportQuery.getCardUsageSearchCriteriaVO();
		// Details and summary are passed as list-and-tree pairs, details first, followed by the
		// criteria, so the argument order must match the constructor.
		CardUsageReportVO ret = new CardUsageReportVO(cardUsageDetailsVOs, cardUsageDetailsTreeNode,
													cardUsageSummaryVOs, cardUsageSummaryTreeNode,
													cardUsageSearchCriteriaVO);
		// Header fields come from the current general configuration at extraction time, not from
		// the query.
		GeneralConfigBS gcBs = BSLookupUtil.getGeneralConfigBS();
		ret.setFacilityName(gcBs.getFacilityName());
		ret.setCustomerNumber(gcBs.getCustomerNumber());
		ret.setSystemNumber(gcBs.getSystemNumber());
		// Reads the version through getProductVersionData, so a null from that call would end
		// extraction with NullPointerException.
		ret.setProductVersion(gcBs.getProductVersionData().getVersion());
		// The requester is whoever is logged in when the extraction runs, not a value carried in
		// the query.
		ret.setRequesterId(BSLookupUtil.getSessionAuditBS().getLoggedInUsername());
		return ret;
	}

	public Class getQueryClass() {
		return CardUsageReportQuery.class;
	}
}
