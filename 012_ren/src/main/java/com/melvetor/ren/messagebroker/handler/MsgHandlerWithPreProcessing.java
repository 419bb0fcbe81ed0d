package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.common.value.instrument.message.UnknownMessage;
import com.melvetor.ren.devicecomm.MessageMarshallerFactory;
import com.melvetor.ren.devicecomm.exception.MarshallingException;
import com.melvetor.ren.devicecomm.marshall.AbstractMessageMarshaller;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * The purpose of this class is to refactor the code in message handlers that is common to most if not all handlers;
 * 
 * This class is to be extended by Handlers where common processing needs to be done, but only in familiar cases where
 * there is no possibility of Handler combinations.
 * 
 * This class also makes sure that any message handler extending it can participate in a hibernate transaction to
 * persist Hibernated classes
 */
public abstract class MsgHandlerWithPreProcessing<T extends Message> extends AbstractInstrumentMessageHandler<T> {

	private static final Logger LOGGER = Logger.getLogger(MsgHandlerWithPreProcessing.class.getName());

	private InstrumentUpdater instrumentUpdater;

	private MessageMarshallerFactory marshallerFactory;

	/**
	 * Abstract method to handle any message processing
	 */
	protected abstract CommandActionEnum processMessage(InstrumentMessageHandlerCommandContext<T> ctx) throws BSException;

	/**
	 * This method is used to include support to be part of a Hibernate transaction
	 */
	@Override
	@Transactional
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext<T> ctx) throws UpdateBSException {
		// The annotation puts pre-processing and processMessage in one Spring transaction when
		// called through a proxy.
		return executePreProcessing(ctx);
	}

	/**
	 * Handle any common processing for this message type, then calls the {@link #processMessage} method
	 */
	protected CommandActionEnum executePreProcessing(InstrumentMessageHandlerCommandContext<T> ctx) throws UpdateBSException {
		// Done before logging so the log shows marshalled text for messages built without one.
		setOriginalText(ctx.getMessage());
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("\taddress = " + ctx.getAddress() + "\n\tmessage = " + ctx.getMessage().getOriginalMessageString());
		}
		// Checked before the instrument update, so an empty serial number or unknown message stops
		// the chain without creating or changing an instrument.
		if (!isValidMessage(ctx)) {
			return CommandActionEnum.STOP;
		}
		// Runs before processMessage so subclasses can rely on an instrument existing for this
		// serial number.
		instrumentUpdater.update(ctx.getAddress(), ctx.getMessage().getSerialNum(), ctx.getMessage().getSourceName(), ctx.getMessage()
				.getMessageTime());
		try {
			return processMessage(ctx);
		} catch (BSException e) {
			// Wrapped to fit the executeStep signature.
			throw new UpdateBSException(e);
		}
	}

	protected boolean isValidMessage(InstrumentMessageHandlerCommandContext<T> ctx) {
		return isSerialNumberValid(ctx) && isKnownMessage(ctx);
	}

	private boolean isKnownMessage(InstrumentMessageHandlerCommandContext<T> ctx) {
		return !(ctx.getMessage() instanceof UnknownMessage);
	}

	private boolean isSerialNumberValid(InstrumentMessageHandlerCommandContext<T> ctx) {
		// Null or empty serial numbers fail.
		return StringUtils.isNotEmpty(ctx.getMessage().getSerialNum());
	}

	protected void setOriginalText(T message) {
		String pipeText = message.getOriginalMessageString();
		if (StringUtil.isEmpty(pipeText)) {
			AbstractMessageMarshaller marshaller = marshallerFactory.createMarshaller(message);
			try {
				pipeText = marshaller.marshall(message);
				// Text is stored only when marshalling succeeds.
				message.setOriginalMessageString(pipeText);
			} catch (MarshallingException ex) {
				pipeText = "Error marshalling the " + message.getCmdName() + " message";
			}
		}
	}

	public void setInstrumentUpdater(InstrumentUpdater instrumentUpdater) {
		this.instrumentUpdater = instrumentUpdater;
	}

	public void setMarshallerFactory(MessageMarshallerFactory marshallerFactory) {
		this.marshallerFactory = marshallerFactory;
	}

}
