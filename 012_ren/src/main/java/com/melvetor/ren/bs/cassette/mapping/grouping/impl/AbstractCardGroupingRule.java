/*
 * Shared helpers for card grouping rules: reading the group's last assay, which throws
 * IllegalStateException when the group is empty, and testing one assay or a whole list for an ID
 * card definition.
 */
package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.ren.bs.cassette.mapping.grouping.CardGroupingRule;
import com.melvetor.ren.domain.assay.Assay;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractCardGroupingRule implements CardGroupingRule {

	protected Assay getLastAssay(List<Assay> assayTOList) {
		int size = assayTOList.size();
		if (size == 0) {
			throw new IllegalStateException("The size should be at least 1.");
		}
		return assayTOList.get(size - 1);
	}
	
	protected boolean isIDCard(Assay assayTO){
		return assayTO.getCardDefinition().isIDCard();
	}
	
	/**
	 * Stops at the first ID card found; an empty list gives false.
	 */
	protected boolean hasIDCard(List assayTOList){
		for (Iterator iter = assayTOList.iterator(); iter.hasNext();) {
			Assay assayTO = (Assay) iter.next();
			if(isIDCard(assayTO)){
				return true;
			}
		}
		return false;
	}

}
