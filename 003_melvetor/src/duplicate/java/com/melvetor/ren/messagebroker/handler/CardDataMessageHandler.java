/*
 * Handles an instrument's card-data message by finding the assay for the message barcode and
 * stopping if there is none. If the card is not yet loaded, it asks the instrument to eject the
 * card. Otherwise, unless the test is terminated, it stores the packed reading and proceeds only
 * when the returned data status is OK. Card usage is recorded on every path once an assay is
 * found. A failing data status also marks the card ejected with a reason code, ejects it and
 * re-analyzes the assay.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.RawDataStatus;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;
import com.melvetor.ren.common.value.instrument.message.CardDataMessage;
import com.melvetor.ren.common.value.instrument.message.EjectCardMessage;
import com.melvetor.ren.domain.assay.Assay;

import java.util.logging.Logger;

/**
 * Handler for setting Card Data.
 * 
 */

public class CardDataMessageHandler extends MsgHandlerWithPreProcessing<CardDataMessage> {

	private static final Logger LOGGER = Logger.getLogger(CardDataMessageHandler.class.getName());

	/**
	 * The three services are injected through the setters at the end and must be set before any
	 * message is processed.
	 */
	private AssayBS assayBS;
	private InstrumentBS instrumentBS;
	private CardUsageBS cardUsageBS;

	@Override
	protected CommandActionEnum processMessage(InstrumentMessageHandlerCommandContext<CardDataMessage> ctx) throws BSException {

		// When no assay matches the barcode, nothing is ejected or recorded.
		Assay assay = assayBS.getAssay(ctx.getMessage().getBarcode());
		if (assay == null) {
			return CommandActionEnum.STOP;
		}

		return processMessage(assay, ctx.getMessage());

	}

	private CommandActionEnum processMessage(Assay assay, CardDataMessage testData) throws BSException {

		// These defaults make the not-loaded and terminated paths return STOP while keeping the
		// status OK, so those paths skip the ejection block.
		CommandActionEnum action = CommandActionEnum.STOP;
		RawDataStatus dataStatus = RawDataStatus.OK;

		if (isMsgInError(assay)) {
			sendEjectMessage(testData);

		} else // lets add data
		{

			if (assay.getTestStatus().equals(TestStatusEnum.TERMINATED)) {
				LOGGER.warning("Reading for assay id " + assay.getId() + " is being ignored because the assay has been terminated.");
			} else {
				// add raw data
				dataStatus = assayBS.addRawData(assay, testData.getReadNumber(), testData.getMessageTime(), testData.getReadEpoch(),
						testData.getPackedReading());

				// Any non-OK status leaves the action at STOP unless the AST rule below changes
				// it.
				if (dataStatus.ok()) {
					action = CommandActionEnum.PROCEED;
				}

			}

		}

		// cardUsageBS performs the save

		cardUsageBS.recordCardUsage(assay);

		// Eject the card if we need to
		if (!dataStatus.ok() && assay.getCardStatus() != CardStatusEnum.EJECTED) {
			// Ejection runs only for a failing status, and the EJECTED check stops an already
			// ejected card from being ejected again.
			assay.setCardStatus(CardStatusEnum.EJECTED);
			assay.setEjectionTime(new LocalizedDate());

			// An out-of-sequence read gives reason "S", and too-short or all-bad data gives "D".
			// Any other failing status ejects with no reason set. For example, OUT_OF_SEQUENCE on
			// an AST card sets "S" and returns PROCEED, while on a non-AST card the result stays
			// STOP.
			if (dataStatus == RawDataStatus.OUT_OF_SEQUENCE) {
				assay.setCardEjectedReason("S");
				action = updateActionIfAst(assay, action);
			} else if (dataStatus == RawDataStatus.DATA_TOO_SHORT || dataStatus == RawDataStatus.DATA_ALL_BAD) {
				assay.setCardEjectedReason("D");
				action = updateActionIfAst(assay, action);
			}

			assayBS.ejectCard(assay);

			// re-analyze after ejecting the card
			assayBS.reAnalyze(assay, true, false);

		}

		return action;
	}

	/**
	 * Returns PROCEED for AST cards and otherwise returns the given action unchanged.
	 */
	private CommandActionEnum updateActionIfAst(Assay assay, CommandActionEnum action) {
		if (assay.getCardDefinition().isASTCard()) {
			action = CommandActionEnum.PROCEED;
		}

		return action;
	}

	/**
	 * Depends on the declaration order of CardStatusEnum, because any status declared before
	 * LOADED counts as an error.
	 */
	private boolean isMsgInError(Assay assay) {
		// is error if card has not been loaded yet.
		return assay.getCardStatus().compareTo(CardStatusEnum.LOADED) < 0;
	}

	/**
	 * The eject message names the card by its barcode and goes to the instrument whose serial
	 * number the message carries.
	 */
	protected void sendEjectMessage(AbstractBarcodeMessage testData) throws UpdateBSException {
		EjectCardMessage ecMessage = new EjectCardMessage(testData.getBarcode());
		String serialNumber = testData.getSerialNum();
		instrumentBS.sendMessage(serialNumber, ecMessage);

		LOGGER.warning("Error in message, because we didn't get a cardInfo or cardLoad message.");
	}

	public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}

	public void setCardUsageBS(CardUsageBS cardUsageBS) {
		this.cardUsageBS = cardUsageBS;
	}

}
