/*
 * Decides whether an assay may join a group by checking antibiotics across its cards. When the
 * group's last card is an ID card, the assay is accepted at once. Otherwise the barcodes of every
 * grouped assay and the new one go to a MultipleCardValidator built from the card definition
 * service, and the assay passes only if checkDuplicateAntibiotics throws no MultipleCardException.
 * The service must be set through setCardDefinitionBS before use.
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

public class AntibioticsRule extends AbstractCardGroupingRule {
	private CardDefinitionBS cardDefBS;
	private MultipleCardValidator validator;
	private static final CommonLogger logger = new CommonLogger(AntibioticsRule.class);
	
	
	public boolean applyRule(List<Assay> assayList, Assay assay) {
		
		Assay lastAssay = getLastAssay(assayList);
		//if the last assay is an ID card, return true.
		boolean isID = isIDCard(lastAssay);
		if(isID){
			return true;
		}
		
		Iterator<Assay> it;
		if(getCardDefinitionBS() == null){
			throw new IllegalStateException("CardDefinitionBS should be set before CardClassRule can be used !");
		}
		
		// The new assay's barcode is added last, after the group's barcodes in list order, so the
		// validator sees the whole prospective group.
		List<String> barcodes = new ArrayList();

		for(it=assayList.iterator();it.hasNext();){
			Assay as = it.next();
			barcodes.add(as.getBarCode());
		}
		barcodes.add(assay.getBarCode());	
		
		// If the validator cannot be built (UpdateBSException), the assay is rejected instead of
		// the exception propagating.
		try {
			 validator = getValidator(barcodes);
		} catch (UpdateBSException ue) {
			logger.debug("applyRule", "Multiple ID cards in the group." + ue.getMessage());
			return false;
		}

		try{
			validator.checkDuplicateAntibiotics();
			return true;
		}
		catch(MultipleCardException ex){
			logger
					.debug("applyRule", "Antibiotics check failed.");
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
