/*
 * Handles a card-load-failed message by terminating the card's assay and finalizing its cassette
 * if that cassette is still loading. When no assay exists for the barcode yet, a retransmitted
 * message stops processing, while a first transmission records the barcode once through an
 * AssayCreationRecorder. AssayBS and CassetteHandlerFactory must be injected before executeStep
 * runs.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.AssayCreationRecorder;
import com.melvetor.ren.bs.assay.AssayCreationRecorderImpl;
import com.melvetor.ren.bs.cassette.CassetteHandler;
import com.melvetor.ren.bs.cassette.CassetteHandlerFactory;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.value.instrument.message.CardLoadFailedMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.share.primitives.CardBarCode;

public class CardLoadFailedHandler extends AbstractInstrumentMessageHandler {

	private static final CommonLogger LOG = new CommonLogger(CardLoadFailedHandler.class);
	private AssayBS assayBS;
	private CassetteHandlerFactory cassetteHandlerFactory;

	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx)
			throws UpdateBSException {
		// The context is raw-typed, so the message is cast here, and any other message type throws
		// ClassCastException.
		CardLoadFailedMessage cardLoadFailed = (CardLoadFailedMessage) ctx.getMessage();
		boolean isRexmit = cardLoadFailed.isRetransmitted();
		
		CardBarCode loadFailedBarcode;
		try {
			loadFailedBarcode = new CardBarCode(cardLoadFailed.getBarcode());
		} catch (InvalidCardBarcodeException e) {
			throw new UpdateBSException(e);
		}
		
		Assay assay = assayBS.getAssay(loadFailedBarcode.getBarCode());
		// A retransmission with no assay returns STOP instead of PROCEED, and nothing is recorded.
		if (isRexmit && assay == null)
		{
			 LOG.warning("handleData","Ignoring this message, because we have not gotten a cardInfo message");
			 return CommandActionEnum.STOP;
		}
		else if (assay == null) {
			// no cardInfo message yet: record the barcode once
			AssayCreationRecorder assayCreation = makeAssayCreationRecorder();
			// Only the first message for a barcode is recorded, with the message time; later ones
			// fall through silently.
			if (!assayCreation.recordExists(loadFailedBarcode))
			{
				assayCreation.recordCreation(loadFailedBarcode, cardLoadFailed.getMessageTime());
				 LOG.warning("handleData","Record barcode and ignoring this message and record barcode, because we have not gotten a cardInfo message");
			}
		}
		else {
			Cassette cassette = assay.getCassette();
			// A null cassette is tolerated by finalizeCassette, and the card status and test
			// status are still updated below.
			finalizeCassette(cassette);
			assay.setCardStatus(CardStatusEnum.LOADED);
			assay.setTestStatus(TestStatusEnum.TERMINATED);
		}
		return CommandActionEnum.PROCEED;
	}

    protected AssayCreationRecorder makeAssayCreationRecorder() {
		// Each call builds a new recorder; subclasses can override this to supply another one.
		return new AssayCreationRecorderImpl();
	}

	protected void finalizeCassette(Cassette cassette) throws UpdateBSException {
        // Cassettes in any status other than LOADING are left as they are, and a SystemException
        // from finalizing is rewrapped as UpdateBSException.
        if ((cassette != null) && (cassette.getStatus().equals(CassetteStatusEnum.LOADING))) {
            try {
                CassetteHandler cassetteHandler = cassetteHandlerFactory.createCassetteHandler(cassette, null);
                finalizeCassette(cassetteHandler, cassette);
            } catch (SystemException e) {
            	throw new UpdateBSException(e);
            } 
        }
    }
	
    protected void finalizeCassette(CassetteHandler handler, Cassette cassette) throws SystemException {
        handler.finalizeCassetteLoading(cassette);
    }

    public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	public CassetteHandlerFactory getCassetteHandlerFactory() {
		return cassetteHandlerFactory;
	}

	public void setCassetteHandlerFactory(CassetteHandlerFactory cassetteHandlerFactory) {
		this.cassetteHandlerFactory = cassetteHandlerFactory;
	}
	

}
