package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.grouping.CardGroupingRule;
import com.melvetor.ren.domain.assay.Assay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs grouping rules in the order they were added. With no processors, every candidate is
 * accepted.
 */
public class CardGroupingProcessorChain {

	private static final CommonLogger logger = new CommonLogger(CardGroupingProcessorChain.class);

	private List processorlist = new ArrayList();
	/**
	 * Apply all processors in the processor chain, until any processor fails.
	 * If any processor fail, return false. Otherwise keep going until get to
	 * the end.
	 * 
	 * @param arrayList
	 * @param assay
	 * @return true if every processor's rule is met
	 */
	public boolean applyAllRules(List arrayList, Assay assay) {
		for (Iterator processors = processorlist.iterator(); processors
				.hasNext();) {
			CardGroupingRule processor = (CardGroupingRule) processors.next();
			boolean isRuleMet = processor.applyRule(arrayList, assay);
			if (!isRuleMet) {
				logger
						.debug("applyAllRules",
								"card grouping rule violated for assay: " + assay.getBarCode());
				return false;
			}
		}
		return true;
	}

	public void addProcessor(CardGroupingRule processor) {
		processorlist.add(processor);
	}

}
