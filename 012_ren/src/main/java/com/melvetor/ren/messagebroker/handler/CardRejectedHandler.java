/*
 * Handles an instrument's card-rejected message and splits on whether it carries a barcode. A
 * message that is not a retransmission first raises a localized alarm. The handler then looks for
 * real cassettes in LOADING state with the message's cassette ID on the reporting instrument,
 * picking the one closest to the message time when there are several. Without a barcode, only
 * cassette bookkeeping is done. With a barcode, an existing preliminary assay is terminated, or a
 * terminated assay is created in the cassette slot, and card usage is recorded. When a slot is
 * already taken, the old cassette is finalized, a new one is created and an UpdateBSException is
 * thrown.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.AssayCreationRecorder;
import com.melvetor.ren.bs.assay.AssayCreationRecorderImpl;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.cassette.CassetteCreationBS;
import com.melvetor.ren.bs.cassette.CassetteHandler;
import com.melvetor.ren.bs.cassette.CassetteHandlerFactory;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.instrument.message.CardRejectedMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 
 * Handler for CardReject Message
 * 
 */
public class CardRejectedHandler extends AbstractInstrumentMessageHandler<CardRejectedMessage> {

	private static final CommonLogger LOG = new CommonLogger(CardRejectedHandler.class);

	private AlarmBS alarmBS;

	private AssayBS assayBS;

	private CassetteCreationBS cassetteCreationBS;

	/**
	 * The default data-access objects are created with the handler, and their setters can replace
	 * them.
	 */
	private InstrumentDA instrumentDA = new InstrumentDAImpl();

	private CassetteDA cassetteDA = new CassetteDAImpl();

	private CardUsageBS cardUsageBS;

	private CassetteHandlerFactory cassetteHandlerFactory;

	private AssayCreationRecorder assayCreationRecorder = null;

	@Override
	public CommandActionEnum executeStep(final InstrumentMessageHandlerCommandContext<CardRejectedMessage> ctx)
			throws UpdateBSException {

		CardRejectedMessage cardRejected = ctx.getMessage();
		CommandActionEnum returnValue = CommandActionEnum.PROCEED;

		// An empty barcode string selects the path that does only cassette bookkeeping and creates
		// no assay.
		if (cardRejected.getBarcode().isEmpty()) {
			returnValue = handleRejectWithNoBarcode(cardRejected);

		} else {
			returnValue = handleRejectWithBarcode(cardRejected);
		}

		return returnValue;
	}

	private CommandActionEnum handleRejectWithNoBarcode(final CardRejectedMessage cardRejected)
			throws UpdateBSException {

		boolean isRexmit = cardRejected.isRetransmitted();
		Date msgTime = cardRejected.getMessageTime();
		// The message slot is 1-based, while cassette slots are read 0-based. For example, slot 3
		// becomes index 2, and slotNumber + 1 turns it back into 3 for the alarm text.
		int slotNumber = cardRejected.getCassetteSlot() - 1;
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(cardRejected.getSerialNum());
		// Recording of error
		try {
			// A retransmission stops before the alarm and before any cassette lookup, so nothing
			// is recorded twice.
			if (isRexmit) {
				return CommandActionEnum.STOP;
			} else { //send alarm only when it is not retransmitted
				SystemMessage alarmMessage = new SystemMessage(
						RenSystemMessageCode.REJECTED_CARD_NO_BARCODE,
						new Serializable[] { instrument.getName(), cardRejected.getCassetteID(),
								slotNumber + 1, msgTime });

				sendLocalizedAlarmMessage(alarmMessage, 2);
			}

			// find existing cassette or create a new one
			CassetteCreationBS cassetteBS = cassetteCreationBS;
			// Only real cassettes in LOADING with this cassette ID on this instrument are
			// candidates.
			List<Cassette> loadingCassettes = cassetteDA
					.findRealCassettes(cardRejected.getCassetteID(), CassetteStatusEnum.LOADING, instrument);
			if (!loadingCassettes.isEmpty()) {
				Cassette cassetteForAssay = null;
				// if more than one loading cassette, select one closest to message time
				if (loadingCassettes.size() > 1) {
					cassetteForAssay = cassetteBS.selectClosestCassetteByTime(loadingCassettes, msgTime);
				} else {
					cassetteForAssay = loadingCassettes.get(0);
				}

				// An occupied slot counts as slot contention. The old cassette is finalized and a
				// new real cassette is created, and only then is the exception thrown, so the
				// message ends in error after the new cassette exists.
				if (cassetteForAssay.getAssayInSlot(slotNumber) != null) {

					// slot contention strategy is to finalize the previous
					// cassette, if there is an existing assay in that slot,
					// then create another real cassette,then throw an update
					// bs exception
					try {
						CassetteHandler cassetteHandler = getCassetteHandler(cassetteForAssay);
						cassetteHandler.finalizeCassetteLoading(cassetteForAssay);
					} catch (SystemException e) {
						throw new UpdateBSException(e);
					}

					cassetteBS.createRealCassette(cardRejected.getCassetteID(), msgTime, instrument);

					throw new UpdateBSException(
							new SystemMessage(
									"Slot contention detected for CardRejected message: (barcode, slot, id, time) = ("
											+ cassetteForAssay.getAssayInSlot(slotNumber).getBarCode()
											+ ", "
											+ new Integer(slotNumber)
											+ ", "
											+ cardRejected.getCassetteID()
											+ ", "
											+ msgTime + ")", RenSystemMessageCode.INTERNAL_ERROR));
				}
			} else {
				// With no loading cassette, a new real cassette is created from the ID, message
				// time and instrument; the rejected slot stays empty.
				cassetteBS.createRealCassette(cardRejected.getCassetteID(), msgTime, instrument);
			}
		} catch (UpdateBSException e1) {
			throw e1;
		}

		return CommandActionEnum.PROCEED;
	}

	/**
	 * Unlike the no-barcode path, a retransmission is not stopped at once. It only skips the
	 * alarm, and it still goes through the existing-assay checks.
	 */
	private CommandActionEnum handleRejectWithBarcode(final CardRejectedMessage cardRejected)
			throws UpdateBSException {

		boolean isRexmit = cardRejected.isRetransmitted();

		Date msgTime = cardRejected.getMessageTime();
		int slotNumber = cardRejected.getCassetteSlot() - 1;
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(cardRejected.getSerialNum());

		CardBarCode cbc = null;
		// Validate the Barcode
		try {
			// The barcode is validated before the alarm, so an invalid barcode raises no alarm and
			// fails with UpdateBSException.
			cbc = new CardBarCode(cardRejected.getBarcode());
		} catch (InvalidCardBarcodeException e) {
			throw new UpdateBSException(e);
		}

		try {
			// Record the alarm that a card was rejected
			if (!isRexmit) {
				SystemMessage alarmMessage = new SystemMessage(
						RenSystemMessageCode.REJECTED_CARD_BARCODE,
						new Serializable[] { instrument.getName(), cardRejected.getCassetteID(),
								slotNumber + 1, cbc.getBarCode(), msgTime });

				sendLocalizedAlarmMessage(alarmMessage, 2);
			}

			// Recording the card as rejected
			Assay existingAssay = assayBS.getAssay(cbc.getBarCode());
			if (existingAssay != null) {
				// A preliminary assay is terminated. A non-preliminary assay with a fresh message
				// raises DuplicateDataBSException, which is wrapped below. A retransmission for a
				// non-preliminary assay is let through.
				if (existingAssay.getTestStatus().equals(TestStatusEnum.PRELIMINARY)) {
					assayBS.terminateAssay(existingAssay);
				} else if (!isRexmit) {
					// it is OK to receive CardRejected messages for assays that are already
					// rejected; however, it is not OK for assays that are already created
					LOG
							.fine("Duplicate Card Error: Unexpected CardRejected received for an existing barcode with a non-preliminary assay.");
					throw new DuplicateDataBSException(new SystemMessage(
							"Unexpected CardRejected received for an existing barcode"
									+ "with a non-preliminary assay",
							RenSystemMessageCode.DUPLICATED_CARD_ERROR));
				}
				// record card usage for the rejected card
				cardUsageBS.recordCardUsage(existingAssay);
				return CommandActionEnum.STOP;
			} else {
				// A retransmission for an unknown barcode creates nothing, because the first
				// delivery already handled it.
				if (isRexmit) {
					return CommandActionEnum.STOP;
				}

				CassetteCreationBS cassetteBS = cassetteCreationBS;
				List<Cassette> loadingCassettes = cassetteDA.findRealCassettes(
						cardRejected.getCassetteID(), CassetteStatusEnum.LOADING, instrument);

				Cassette cassetteForAssay = null;

				// With no loading cassette, the assay cannot be placed anywhere. Only a creation
				// record for the barcode is kept, and the step stops.
				if (loadingCassettes.isEmpty()) {
					getAssayCreationRecorder().recordCreation(cbc);
					LOG.warning("CardReject message received out of order: (barcode, slot, id, time) = ("
							+ cardRejected.getBarcode()
							+ ", "
							+ new Integer(slotNumber)
							+ ", "
							+ cardRejected.getCassetteID() + ", " + msgTime + ")");

					// we do not know if the card exists, or not, or which cassette it belongs to!
					return CommandActionEnum.STOP;
				} else if (loadingCassettes.size() > 1) {
					cassetteForAssay = cassetteBS.selectClosestCassetteByTime(loadingCassettes, msgTime);
				} else {
					cassetteForAssay = loadingCassettes.get(0);
				}
				Assay assayInSlot = cassetteForAssay.getAssayInSlot(slotNumber);

				if (assayInSlot != null) {
					CardBarCode cardBarCode = getCardBarCodeFromAssay(assayInSlot);
					// Barcodes are compared as CardBarCode values. The same barcode in the slot
					// means this rejection was already applied there, so nothing changes and the
					// step proceeds.
					if (!cardBarCode.equals(cbc)) {
						// slot contention strategy is to finish the previous cassette,
						// create a new cassette, create a new assay there,
						// throw an update bs exception
						try {
							// In the contention case, the new assay goes into the newly created
							// cassette, not the finalized one, before the exception is thrown.
							CassetteHandler cassetteHandler = getCassetteHandler(cassetteForAssay);
							cassetteHandler.finalizeCassetteLoading(cassetteForAssay);
						} catch (SystemException e) {
							throw new UpdateBSException(e);
						}
						Cassette newCassette = cassetteBS.createRealCassette(cardRejected.getCassetteID(),
								msgTime, instrument);
						Assay newAssay = createAssay(msgTime, slotNumber, instrument, cbc, newCassette);

						throw new UpdateBSException(
								new SystemMessage(
										"Slot contention detected for CardRejected message: (barcode, slot, id, time) = ("
												+ newAssay.getBarCode()
												+ ", "
												+ new Integer(slotNumber)
												+ ", "
												+ cardRejected.getCassetteID()
												+ ", "
												+ msgTime + ")", RenSystemMessageCode.INTERNAL_ERROR));
					} else {
						// do nothing, the assay in the slot already has this barcode

					}
				} else {
					// A free slot takes a new terminated assay in the chosen cassette.
					createAssay(msgTime, slotNumber, instrument, cbc, cassetteForAssay);
				}
			}
		} catch (UpdateBSException ube) {
			throw ube;
		} catch (BSException e3) {
			throw new UpdateBSException(e3);
		}

		return CommandActionEnum.PROCEED;
	}

	/**
	 * Creates the assay already terminated, runs terminateAssay on it, adds it to the cassette
	 * through a fresh cassette handler, and records card usage. The new assay is returned so the
	 * caller can report its barcode.
	 */
	private Assay createAssay(final Date msgTime, final int slotNumber, final Instrument instrument,
			final CardBarCode cbc, final Cassette cassetteForAssay) throws CreateBSException,
			UnknownCardTypeBSException, UpdateBSException {
		Assay newAssay = assayBS.createTerminatedAssay(cbc, msgTime, slotNumber, instrument,
				cassetteForAssay);
		assayBS.terminateAssay(newAssay);
		CassetteHandler cassetteHandler = getCassetteHandler(cassetteForAssay);
		cassetteHandler.addAssay(cassetteForAssay, newAssay);

		cardUsageBS.recordCardUsage(newAssay);
		return newAssay;
	}

	/**
	 * Any failure to build a CardBarCode from a stored barcode becomes an IllegalStateException
	 * that names the barcode; the original exception is not attached.
	 */
	protected CardBarCode getCardBarCodeFromAssay(final Assay assay) {
		CardBarCode cardBarCode = null;

		try {
			cardBarCode = new CardBarCode(assay.getBarCode());
		} catch (Exception ex) {
			throw new IllegalStateException("unable to create CardBarCode object from " + assay.getBarCode());
		}

		return cardBarCode;
	}

	/*
	 * Send Localized Alarm Message
	 */
	private void sendLocalizedAlarmMessage(final SystemMessage alarmMessage, final int alarmLevel) {
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		SystemMessage localizedMessage = (SystemMessage) translator.translate(alarmMessage.getClass(), "",
				alarmMessage);

		try {
			alarmBS.addAlarm(2,
					"", localizedMessage.getLocalizedText());
		} catch (UnableToAddBSException utabe) {
			LOG.warning("recordAvailableUpdate", utabe.getLocalizedMessage(), utabe);
		}
	}

	/**
	 * Builds a new handler from the factory on every call, with null as the second argument.
	 */
	private CassetteHandler getCassetteHandler(final Cassette cassetteForAssay) throws UpdateBSException {
		return cassetteHandlerFactory.createCassetteHandler(cassetteForAssay, null);
	}

	public void setAlarmBS(final AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	public void setAssayBS(final AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	public void setCassetteCreationBS(final CassetteCreationBS cassetteCreationBS) {
		this.cassetteCreationBS = cassetteCreationBS;
	}

	public InstrumentDA getInstrumentDA() {
		return instrumentDA;
	}

	public void setInstrumentDA(final InstrumentDA instrumentDA) {
		this.instrumentDA = instrumentDA;
	}

	public void setCassetteDA(final CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}

	public void setCardUsageBS(final CardUsageBS cardUsageBS) {
		this.cardUsageBS = cardUsageBS;
	}

	public void setCassetteHandlerFactory(final CassetteHandlerFactory cassetteHandlerFactory) {
		this.cassetteHandlerFactory = cassetteHandlerFactory;
	}

	/**
	 * Creates an AssayCreationRecorderImpl on first use when none was set;
	 * setAssayCreationRecorder replaces it, for example with a test double.
	 */
	public AssayCreationRecorder getAssayCreationRecorder() {
		if (assayCreationRecorder == null) {
			assayCreationRecorder = new AssayCreationRecorderImpl();
		}

		return assayCreationRecorder;
	}

	public void setAssayCreationRecorder(final AssayCreationRecorder assayCreationRecorder) {
		this.assayCreationRecorder = assayCreationRecorder;
	}
}
