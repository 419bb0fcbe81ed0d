/*
 * Applies an instrument-information message to the stored instrument record, then sends the
 * instrument its authorization and language setup. executeStep runs handleData, which copies
 * capabilities, firmware, type and straw count onto the instrument found by serial number. It goes
 * on to handleProcessing only when handleData returns PROCEED. handleProcessing reads the 21CFR
 * setting and the local user, then sends mode, authorization and language messages in that order.
 * Collaborators are supplied through the setters.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.value.instrument.SPNBoardEnum;
import com.melvetor.ren.common.value.instrument.message.AuthOffMessage;
import com.melvetor.ren.common.value.instrument.message.AuthOnMessage;
import com.melvetor.ren.common.value.instrument.message.AuthSetModeMessage;
import com.melvetor.ren.common.value.instrument.message.InstInfoMessage;
import com.melvetor.ren.common.value.instrument.message.LangChangeMessage;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.domain.instrument.InstrumentTypeDA;
import com.melvetor.ren.domain.instrument.InstrumentTypeDAImpl;

import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class InstInfoHandler extends AbstractInstrumentMessageHandler<InstInfoMessage> {

	/**
	 * generalConfigBS, violationBS and instrumentBS have no default value and must be set before
	 * handleProcessing runs, since it calls each of them.
	 */
	private GeneralConfigBS generalConfigBS;
	private ViolationBS violationBS;

	/**
	 * The two data-access fields start with default implementations, so the handler works without
	 * injection; setInstrumentDA and setInstrumentTypeDA replace them.
	 */
	private InstrumentDA instrumentDA = new InstrumentDAImpl();
	private InstrumentTypeDA instrumentTypeDA = new InstrumentTypeDAImpl();
	private InstrumentBS instrumentBS;

	private static Logger logger;

	static {
		logger = Logger.getLogger(InstInfoHandler.class.getName());
	}

	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext<InstInfoMessage> ctx) throws UpdateBSException {
		CommandActionEnum result = handleData(ctx);
		// Any result other than PROCEED is returned unchanged, and handleProcessing is then
		// skipped, so no messages go out to the instrument.
		if (!CommandActionEnum.PROCEED.equals(result)) {
			return result;
		}
		return handleProcessing(ctx);
	}

	public CommandActionEnum handleData(InstrumentMessageHandlerCommandContext<InstInfoMessage> ctx) throws UpdateBSException {
		InstInfoMessage instInfo = ctx.getMessage();
		// The instrument is looked up by the message's serial number, and the setters below
		// overwrite its values with the message's; nothing in this method saves it explicitly.
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(instInfo.getSerialNum());
		instrument.setCarouselSize(instInfo.getCarouselSize());
		instrument.setBarcodeAvailability(instInfo.getBarcodeAvailability());
		instrument.setCassetteMemoryAvailability(instInfo.getCassetteMemoryAvailability());
		instrument.setDiluent(instInfo.getTotalDiluent());
		instrument.setDilutorAvailability(instInfo.getDiluterAvailability());
		instrument.setPipetorAvailability(instInfo.getPipettorAvailability());
		instrument.setSealorAvailability(instInfo.getSealerAvailability());
		instrument.setVacuumAvailability(instInfo.getVacuumAvailability());
		instrument.setFirmwareVersion(instInfo.getFirmwareVersion());

		// Replace the instrument's firmware map with the one from the message
		instrument.getFirmwareMap().clear();
		// Every entry of the message's map is copied in, so a board missing from the message no
		// longer appears on the instrument after the clear above.
		Map<SPNBoardEnum, String> infoFirmwareMap = instInfo.getFirmwareMap();
		Set<SPNBoardEnum> keySet = infoFirmwareMap.keySet();
		for (SPNBoardEnum mapKey : keySet) {
			String mapValue = infoFirmwareMap.get(mapKey);
			instrument.getFirmwareMap().put(mapKey, mapValue);
		}

		InstrumentType classification = instrument.getClassification();
		// The type lookup runs only when the instrument has no classification or its stored type
		// differs from the message's; when they already match, the existing classification is kept
		// and no query runs.
		if (classification == null || !classification.getType().equals(instInfo.getType())) {
			InstrumentType instrumentType = instrumentTypeDA.getInstrumentTypeByType(instInfo.getType());
			instrument.setClassification(instrumentType);
		}
		instrument.setStraws(instInfo.getNumberOfStraws());
		// The message time, not the local clock, becomes the instrument's last-updated value.
		instrument.setLastUpdated(instInfo.getMessageTime());
		return CommandActionEnum.PROCEED;
	}

	/**
	 * Sends up to three messages to the instrument with this serial number: the authorization
	 * mode, an authorization on or off message when 21CFR is enabled, and a language change. It
	 * always returns PROCEED.
	 */
	public CommandActionEnum handleProcessing(InstrumentMessageHandlerCommandContext<InstInfoMessage> ctx) throws UpdateBSException {
		/*
		 * checks to see if 21CFR is enabled
		 */
		boolean authRequired = generalConfigBS.getEnable21CFR();

		/*
		 * make sure the instrument is aware of the mode they are in
		 */
		AuthSetModeMessage authSetModeMessage = new AuthSetModeMessage(authRequired);
		// The mode message is sent whether or not 21CFR is enabled, and it goes ahead of any
		// AuthOn or AuthOff message.
		getInstrumentBS().sendMessage(ctx.getMessage().getSerialNum(), authSetModeMessage);

		if (authRequired) {
			Message authMessage = null;
			String localUserName = violationBS.getLocalUserName();
			// With 21CFR on and no local user name, the instrument is sent AuthOff and the current
			// user is logged; otherwise AuthOn carries the local user name.
			if (localUserName == null) {
				logger.info("localUserName is null, 21CFR on, no local user, current user = "
						+ violationBS.getCurrentUser());
				authMessage = new AuthOffMessage();
			} else {
				authMessage = new AuthOnMessage(localUserName);
			}
			getInstrumentBS().sendMessage(ctx.getMessage().getSerialNum(), authMessage);
		}
		// The language message is sent in both modes and is always the last one in the sequence.
		LangChangeMessage langChangeMessage = new LangChangeMessage();
		getInstrumentBS().sendMessage(ctx.getMessage().getSerialNum(), langChangeMessage);
		return CommandActionEnum.PROCEED;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	public void setInstrumentDA(InstrumentDA instrumentDA) {
		this.instrumentDA = instrumentDA;
	}

	public InstrumentDA getInstrumentDA() {
		return instrumentDA;
	}

	public InstrumentBS getInstrumentBS() {
		return instrumentBS;
	}

	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}

	public void setInstrumentTypeDA(InstrumentTypeDA instrumentTypeDA) {
		this.instrumentTypeDA = instrumentTypeDA;
	}
}
