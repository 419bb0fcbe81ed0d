/*
 * Decides whether an assay may join a group by running the card class check of a
 * MultipleCardValidator over the barcodes of every grouped card plus the new one. Unlike the rules
 * that read the last assay, it makes no ID-card exception and accepts an empty group, where only
 * the new barcode is checked.
 */
package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.MultipleCardException;
import com.melvetor.ren.bs.assay.MultipleCardValidator;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.domain.assay.Assay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cards in a group should have the same card class.
 */
public class CardClassRule extends AbstractCardGroupingRule {
	
	private static final CommonLogger logger = new CommonLogger(CardClassRule.class);
	
	private CardDefinitionBS cardDefBS;
	private MultipleCardValidator validator;
	
	public boolean applyRule(List<Assay> assayList, Assay assay) {
		Iterator<Assay> it;
		// The card definition service must be injected through setCardDefinitionBS before the
		// first call, or every call throws IllegalStateException.
		if(getCardDefinitionBS() == null){
			throw new IllegalStateException("CardDefinitionBS should be set before CardClassRule can be used !");
		}
		
		
		List<String> barcodes = new ArrayList();

		for(it=assayList.iterator();it.hasNext();){
			Assay as = it.next();
			barcodes.add(as.getBarCode());
		}
		barcodes.add(assay.getBarCode());	
		
		// A validator that cannot be built and a MultipleCardException from checkCardClass both
		// become false with a debug log, so a caller sees a rejection rather than an exception.
		try {
			 validator = getValidator(barcodes);
		} catch (UpdateBSException e) {
			logger.debug("applyRule", "Multiple ID cards in the group." + e.getMessage());
			return false;
		}

		try{
			validator.checkCardClass();
			return true;
		}
		catch(MultipleCardException ex){
			logger
					.debug("applyRule",
							"card class check failed. No match between " + ex.getMessage());
			return false;
		}
	}
	
	public void setCardDefinitionBS(CardDefinitionBS bs){
		cardDefBS = bs;
	}
	protected MultipleCardValidator getValidator(List<String> barcodes) throws UpdateBSException{
		MultipleCardValidator va = new MultipleCardValidator(cardDefBS,barcodes);
		return va;
	}
	
	protected CardDefinitionBS getCardDefinitionBS(){
		return this.cardDefBS;
	}
}
