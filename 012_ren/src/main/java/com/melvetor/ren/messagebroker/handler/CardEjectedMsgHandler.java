/*
 * Records that an instrument ejected a card: the assay is looked up by the message barcode and
 * marked ejected with time and reason, and on a first transmission the instrument's carousel slot
 * takes the waste container usage from the message. Processing stops when no assay matches the
 * barcode and proceeds otherwise.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.value.instrument.message.CardEjectedMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;

/**
 * Handles the card ejected message.
 */
public class CardEjectedMsgHandler extends MsgHandlerWithPreProcessing<CardEjectedMessage>
{
    private AssayBS assayBS;
    private InstrumentDA instrumentDA;
	
	@Override
	protected CommandActionEnum processMessage(final InstrumentMessageHandlerCommandContext<CardEjectedMessage> context)
			throws BSException {
		Assay assay = this.assayBS.getAssay(context.getMessage().getBarcode());
		
		if (assay == null) {
			return CommandActionEnum.STOP;
		}
		
		this.updateAssay(assay, context.getMessage());
		
		// A retransmitted message skips the instrument update, so waste usage is taken from the
		// first delivery only.
		if ( ! context.getMessage().isRetransmitted() ){
		    
		    Instrument inst = this.instrumentDA.getInstrumentBySerialNumber(context.getMessage().getSerialNum());
		    
		    this.updateInstrument(inst, context.getMessage());
		}
		
		return CommandActionEnum.PROCEED;
	}
	
	private void updateAssay(final Assay assay, final CardEjectedMessage msg) {
		// An assay already marked ejected keeps its earlier ejection time and reason.
		if (!CardStatusEnum.EJECTED.equals(assay.getCardStatus())) {
			assay.setCardStatus(CardStatusEnum.EJECTED);
			assay.setEjectionTime(new LocalizedDate());
			assay.setCardEjectedReason(msg.getReason());
		}		
	}
	
	private void updateInstrument(final Instrument inst, final CardEjectedMessage msg){
	    
	    inst.getCarouselBySlot(msg.getCarouselSlot()).setWasteContainerUsage(msg.getWasteContainerUsage());
	}


    public void setAssayBS(AssayBS assayBS) {
        this.assayBS = assayBS;
    }


    public void setInstrumentDA(InstrumentDA instrumentDA) {
        this.instrumentDA = instrumentDA;
    }
}
