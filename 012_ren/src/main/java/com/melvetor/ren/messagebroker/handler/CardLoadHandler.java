/*
 * Handles an instrument's card-load message in two phases that executeStep runs in order.
 * handleData checks the barcode and, for a known assay, finalizes a cassette still in LOADING
 * state and stores the inoculation epoch, incubation epoch and carousel slot. handleProcessing
 * then decides whether the card is accepted. A SCANNED card is moved to LOADED and, while
 * doAnalysis is set, gets an analysis engine test from the ID or AST assay service chosen by its
 * card definition. Unwanted cards get an EjectCardMessage sent to the instrument's serial number,
 * and the step returns STOP.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.cassette.CassetteHandler;
import com.melvetor.ren.bs.cassette.CassetteHandlerFactory;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.value.instrument.message.CardLoadMessage;
import com.melvetor.ren.common.value.instrument.message.EjectCardMessage;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.jna.analysis.AnalysisException;
import com.melvetor.ren.share.primitives.CardBarCode;

public class CardLoadHandler extends AbstractInstrumentMessageHandler {

	private static final CommonLogger LOG = new CommonLogger(CardLoadHandler.class);

	private InstrumentBS instrumentBS;

	private IDAssayBS idAssayBS;

	private ASTAssayBS astAssayBS;

	private AssayBS assayBS;

	private CassetteHandlerFactory cassetteHandlerFactory;

	// When false, no analysis engine test is created for a loaded card.
	private boolean doAnalysis = true;

	public CardLoadHandler() {
		super();
	}

	/**
	 * The first phase returns only PROCEED or STOP, so a STOP from handleData is returned at once
	 * and handleProcessing never runs.
	 */
	@Override
	public CommandActionEnum executeStep(final InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
		final CommandActionEnum result = handleData(ctx);
		if (!CommandActionEnum.PROCEED.equals(result)) {
			return result;
		}

		return handleProcessing(ctx);
	}

	/**
	 * Also runs for a barcode with no assay yet, as long as the message is not a retransmission;
	 * it then changes nothing and lets handleProcessing decide.
	 */
	public CommandActionEnum handleData(final InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
		boolean isRexmit;
		CardLoadMessage cardLoad = (CardLoadMessage) ctx.getMessage();
		isRexmit = cardLoad.isRetransmitted();

		// Validate the Barcode
		try {
			// The CardBarCode is built only to validate the barcode, so an invalid one aborts with
			// UpdateBSException before any assay lookup.
			new CardBarCode(cardLoad.getBarcode());
		} catch (InvalidCardBarcodeException e) {
			throw new UpdateBSException(e);
		}

		// Checking Assay Status
		Assay assay = assayBS.getAssay(cardLoad.getBarcode());

		if (isRexmit && assay == null) {
			LOG.warning("Ignoring this message, because we have not gotten a cardInfo message");

			return CommandActionEnum.STOP;
		}

		if (assay != null) {
			Cassette cassette = assay.getCassette();
			// finalizeCassette does nothing for a null cassette or one not in LOADING, so a
			// cassette that is already finalized is left alone.
			finalizeCassette(cassette);
			// These values are stored before handleProcessing checks the card status, so even a
			// card that is ejected later gets them.
			assayBS.setInoculationEpoch(assay, cardLoad.getInoculationEpoch());
			assayBS.setIncubationEpoch(assay, cardLoad.getIncubationEpoch());
			assayBS.setCarouselSlot(assay, cardLoad.getCarouselSlot());
		}

		return CommandActionEnum.PROCEED;
	}

	/**
	 * Reads the message and barcode again instead of taking them from handleData, so it can also
	 * be called on its own.
	 */
	public CommandActionEnum handleProcessing(final InstrumentMessageHandlerCommandContext ctx)
			throws UpdateBSException {
		boolean isRexmit;
		EjectCardMessage ecMessage;
		CardLoadMessage cardLoad = (CardLoadMessage) ctx.getMessage();
		isRexmit = cardLoad.isRetransmitted();

		// Validate the Barcode
		CardBarCode barcode = null;
		try {
			barcode = new CardBarCode(cardLoad.getBarcode());
		} catch (InvalidCardBarcodeException e) {
			throw new UpdateBSException(e);
		}

		// Checking Assay Status
		Assay assay = assayBS.getAssay(barcode.getBarCode());

		// A retransmission for an unknown barcode stops silently here; handleData has already
		// logged it when both phases run.
		if (isRexmit && assay == null) {
			return CommandActionEnum.STOP;
		}

		// For an unknown barcode, the card is ejected only when the assay service has a creation
		// record for it; otherwise the method falls through to PROCEED with no change.
		if (assay == null) {
			/*
			 * If assay doesn't exist but a creation record does, eject the card.
			 */
			if (assayBS.haveCreationRecord(barcode)) {
				ecMessage = new EjectCardMessage(barcode.getBarCode());
				getInstrumentBS().sendMessage(cardLoad.getSerialNum(), ecMessage);

				return CommandActionEnum.STOP;
			}
		} else {
			// if the card is not in SCANNED state, eject it. Else continue
			CardStatusEnum currentStatus = assay.getCardStatus();
			// A retransmitted load for a card already marked LOADED proceeds without changes.
			if (isRexmit && CardStatusEnum.LOADED.equals(currentStatus)) {
				return CommandActionEnum.PROCEED;
			}

			// Otherwise only a SCANNED card is accepted. Any other status leads to an eject and STOP.
			if (!currentStatus.equals(CardStatusEnum.SCANNED)) {
				ecMessage = new EjectCardMessage(barcode.getBarCode());
				getInstrumentBS().sendMessage(cardLoad.getSerialNum(), ecMessage);

				return CommandActionEnum.STOP;
			}

			// Marking the card as loaded
			assay.setCardStatus(CardStatusEnum.LOADED);

			// When doAnalysis is false, the card is still marked LOADED, but no analysis engine
			// test is created.
			if (doAnalysis) {
				useAnalysisMgr(assay);
			}
		}

		return CommandActionEnum.PROCEED;
	}

	/**
	 * Any SystemException from creating or running the cassette handler is logged with the
	 * cassette id, or "null", and rethrown as UpdateBSException.
	 */
	protected void finalizeCassette(final Cassette cassette) throws UpdateBSException {

		try {
			if (cassette != null && CassetteStatusEnum.LOADING.equals(cassette.getStatus())) {

				CassetteHandler cassetteHandler = cassetteHandlerFactory.createCassetteHandler(cassette, null);

				finalizeCassette(cassetteHandler, cassette);
			}
		} catch (SystemException ex) {
			LOG.warning(
					"finalizeCassette",
					"unable to finalize cassette: " + (cassette == null ? "null" : cassette.getId()),
					ex);
			throw new UpdateBSException(ex);
		}
	}

	/**
	 * A protected hook: overriding it changes how loading is finalized, while the null and LOADING
	 * checks stay in the caller.
	 */
	protected void finalizeCassette(final CassetteHandler handler, final Cassette cassette) throws SystemException {

		handler.finalizeCassetteLoading(cassette);
	}

	/**
	 * The ID check comes before the AST check, and the cast assumes the assay's class matches its
	 * card definition. An unknown card type throws an unchecked IllegalStateException that is not
	 * wrapped. An AnalysisException is wrapped as UpdateBSException with INTERNAL_ERROR and the
	 * barcode.
	 */
	protected void useAnalysisMgr(final Assay assay) throws UpdateBSException {
		try {
			if (assay.getCardDefinition().isIDCard()) {
				idAssayBS.createAnalysisEngineTest((IDAssay) assay);
			} else if (assay.getCardDefinition().isASTCard()) {
				astAssayBS.createAnalysisEngineTest((ASTAssay) assay);
			} else {
				throw new IllegalStateException("Unknown cardType: " + assay.getCardDefinition().getCardType());
			}
		} catch (AnalysisException ex) {
			throw new UpdateBSException(
					"trying to create: " + assay.getBarCode(),
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR),
					ex);
		}
	}

	/**
	 * @param assayBS
	 *            the assayBS to set
	 */
	public void setAssayBS(final AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	/**
	 * @param astAssayBS
	 *            the astAssayBS to set
	 */
	public void setAstAssayBS(final ASTAssayBS astAssayBS) {
		this.astAssayBS = astAssayBS;
	}

	/**
	 * @param idAssayBS
	 *            the idAssayBS to set
	 */
	public void setIdAssayBS(final IDAssayBS idAssayBS) {
		this.idAssayBS = idAssayBS;
	}

	/**
	 * @return the cassetteHandlerFactory
	 */
	public CassetteHandlerFactory getCassetteHandlerFactory() {
		return cassetteHandlerFactory;
	}

	/**
	 * @param cassetteHandlerFactory
	 *            the cassetteHandlerFactory to set
	 */
	public void setCassetteHandlerFactory(final CassetteHandlerFactory cassetteHandlerFactory) {
		this.cassetteHandlerFactory = cassetteHandlerFactory;
	}

	/**
	 * @param doAnalysis
	 *            the doAnalysis to set
	 */
	public void setDoAnalysis(final boolean doAnalysis) {
		this.doAnalysis = doAnalysis;
	}

	public InstrumentBS getInstrumentBS() {
		return instrumentBS;
	}

	public void setInstrumentBS(final InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}
}
