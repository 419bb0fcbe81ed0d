/*
 * Completes cassette loading when the instrument reports the end of card information. The
 * instrument is found by serial number and the LOADING cassettes with the message's cassette id
 * are looked up; one is chosen and its loading finalized through a CassetteHandler, and card usage
 * is then recorded for each of its assays. A retransmitted message suppresses the warnings and
 * duplicate-data failures a first delivery would raise. Other system failures become
 * UpdateBSException, and every path that does not throw returns PROCEED.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.cassette.CassetteCreationBS;
import com.melvetor.ren.bs.cassette.CassetteHandler;
import com.melvetor.ren.bs.cassette.CassetteHandlerFactory;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.value.instrument.message.CardInfoEndMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;

import java.util.List;
import java.util.Set;

public class CardInfoEndHandler extends AbstractInstrumentMessageHandler 
{
	private static final CommonLogger logger = new CommonLogger(CardInfoEndHandler.class);
	private CassetteCreationBS cassetteCreationBS;
	/**
	 * Starts as a directly constructed InstrumentDAImpl; setInstrumentDA replaces it when one is
	 * injected.
	 */
	private InstrumentDA instrumentDA = new InstrumentDAImpl();
	private CardUsageBS cardUsageBS;
	private CassetteHandlerFactory cassetteHandlerFactory; 

	@Override
	public CommandActionEnum executeStep(final InstrumentMessageHandlerCommandContext context) throws UpdateBSException 
	{
		CardInfoEndMessage cardInfoEnd = (CardInfoEndMessage) context.getMessage();
		
		final boolean isRexmit = cardInfoEnd.isRetransmitted();
		
		//Get instrument for card info end message
		final Instrument instrument = this.instrumentDA.getInstrumentBySerialNumber(cardInfoEnd.getSerialNum());
		
		//Get cassette of card info end message
		final List<Cassette> cassettes = this.cassetteCreationBS.findRealCassettes(
				cardInfoEnd.getCassetteID(), CassetteStatusEnum.LOADING, instrument);
		
		if (cassettes.size() != 0) {	//The cassette(s) has been created.
			Cassette cassette = null;

			// With several LOADING cassettes for the id, the one whose time is closest to the
			// message's cassette time is used; with exactly one it is taken as is.
			if (cassettes.size() > 1) {
				//Use the closest cassette for additional processing.
				cassette = this.cassetteCreationBS.selectClosestCassetteByTime(cassettes, cardInfoEnd.getCassetteTime());
			} else 	{
				cassette = cassettes.get(0);
			}
			
			try {
				// Warn if the cassette has no assays.
				Set<Assay> assays = cassette.getAssays();	
				// An empty cassette draws only a warning on first delivery and is still finalized
				// below.
				if (! isRexmit && assays.isEmpty()) {
					logger.warning("handleData", "Cassette is already created, but there is no assay in the cassette with "
																	+ "[id, time] = [" 
																	+ cardInfoEnd.getCassetteID() + ", " + cardInfoEnd.getCassetteTime() + "]");
				}

				// Finalizing runs before card usage is recorded, so an exception from it skips
				// usage recording for the whole cassette.
				CassetteHandler cassetteHandler=cassetteHandlerFactory.createCassetteHandler(cassette, null);
				cassetteHandler.finalizeCassetteLoading(cassette);
				
				// Record card usage for all assays in this cassette.
				for(Assay assay : cassette.getAssays())
	                this.cardUsageBS.recordCardUsage(assay);
			}
			catch (DuplicateDataBSException ex) {
				// On a retransmitted message a duplicate is ignored and the step proceeds; on
				// first delivery it fails the step.
				if ( ! isRexmit)
					throw new UpdateBSException (ex);
			}
			catch (SystemException ex) {
				throw new UpdateBSException (ex);
			}
		}
		else  {
			// Nothing to do for re-xmit
			if ( ! isRexmit) {
				// No LOADING cassette matched, so nothing is finalized, yet the step still
				// proceeds.
				logger.warning("CardInfoEnd message received for non-existent cassette with " +
								"[id, time] = [" + cardInfoEnd.getCassetteID() + ", " + cardInfoEnd.getCassetteTime() + "]");
			}
		}

		return CommandActionEnum.PROCEED;
	}

	public void setCassetteCreationBS(CassetteCreationBS cassetteCreationBS) 
	{
		this.cassetteCreationBS = cassetteCreationBS;
	}

	public InstrumentDA getInstrumentDA() {
		return instrumentDA;
	}

	public void setInstrumentDA(InstrumentDA insturmentDa) {
		this.instrumentDA = insturmentDa;
	}

	public void setCardUsageBS(CardUsageBS cardUsageBS) {
		this.cardUsageBS = cardUsageBS;
	}

	public void setCassetteHandlerFactory(
			CassetteHandlerFactory cassetteHandlerFactory) {
		this.cassetteHandlerFactory = cassetteHandlerFactory;
	}

}
