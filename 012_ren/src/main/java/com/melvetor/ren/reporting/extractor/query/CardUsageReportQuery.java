/*
 * Holds card usage data for a report as two parallel views, details and summary. Each view is
 * given both as a list of value objects and as a Swing tree node, along with the search criteria
 * that produced them. All five values are set in the constructor, and each can be replaced later
 * through its own setter. The lists and nodes are stored by reference, so the caller and this
 * query share the same objects.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CardUsageReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	/**
	 * Detail rows, whose tree form is cardUsageDetailsTreeNode. Nothing here keeps the list and
	 * the tree in step.
	 */
	private List<CardUsageVO> cardUsageDetailsVOs;
	
	private List<CardUsageVO> cardUsageSummaryVOs;
	
	private CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO;
	
	private DefaultMutableTreeNode cardUsageDetailsTreeNode;
	
	private DefaultMutableTreeNode cardUsageSummaryTreeNode;

	/**
	 * Argument order pairs each list with its tree node (details list, details node, summary list,
	 * summary node) and puts the criteria last, unlike the field order. Because both lists and
	 * both nodes share a type, swapping details and summary would still compile.
	 */
	public CardUsageReportQuery(List<CardUsageVO> cardUsageDetailsVOs,
                                DefaultMutableTreeNode cardUsageDetailsTreeNode,
                                List<CardUsageVO> cardUsageSummaryVOs,
                                DefaultMutableTreeNode cardUsageSummaryTreeNode,
                                CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO) {
		this.cardUsageDetailsVOs = cardUsageDetailsVOs;
		this.cardUsageDetailsTreeNode = cardUsageDetailsTreeNode;
		this.cardUsageSummaryVOs = cardUsageSummaryVOs;
		this.cardUsageSummaryTreeNode = cardUsageSummaryTreeNode;
		this.cardUsageSearchCriteriaVO = cardUsageSearchCriteriaVO;
	}

	public List<CardUsageVO> getCardUsageDetailsVOs() {
		return cardUsageDetailsVOs;
	}

	/**
	 * Replaces only the list. The details tree node keeps its old value unless
	 * setCardUsageDetailsTreeNode is also called.
	 */
	public void setCardUsageDetailsVOs(List<CardUsageVO> cardUsageDetailsVOs) {
		this.cardUsageDetailsVOs = cardUsageDetailsVOs;
	}

	public List<CardUsageVO> getCardUsageSummaryVOs() {
		return cardUsageSummaryVOs;
	}

	public void setCardUsageSummaryVOs(List<CardUsageVO> cardUsageSummaryVOs) {
		this.cardUsageSummaryVOs = cardUsageSummaryVOs;
	}

	public DefaultMutableTreeNode getCardUsageDetailsTreeNode() {
		return cardUsageDetailsTreeNode;
	}

	public void setCardUsageDetailsTreeNode(DefaultMutableTreeNode cardUsageDetailsTreeNode) {
		this.cardUsageDetailsTreeNode = cardUsageDetailsTreeNode;
	}

	public DefaultMutableTreeNode getCardUsageSummaryTreeNode() {
		return cardUsageSummaryTreeNode;
	}

	public void setCardUsageSummaryTreeNode(DefaultMutableTreeNode cardUsageSummaryTreeNode) {
		this.cardUsageSummaryTreeNode = cardUsageSummaryTreeNode;
	}

	public CardUsageSearchCriteriaVO getCardUsageSearchCriteriaVO() {
		return cardUsageSearchCriteriaVO;
	}

	public void setCardUsageSearchCriteriaVO(
			CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO) {
		this.cardUsageSearchCriteriaVO = cardUsageSearchCriteriaVO;
	}
}
