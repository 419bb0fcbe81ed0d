/*
 * At FINE level, logs the address and the pipe-text form of each message, marshalling the message
 * when it has no original text. It always returns PROCEED.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.devicecomm.MessageMarshallerFactory;
import com.melvetor.ren.devicecomm.exception.MarshallingException;
import com.melvetor.ren.devicecomm.marshall.AbstractMessageMarshaller;

import java.util.logging.Level;

/**
 * This class handles logging the message contents.
 */
public class InstrumentMessageLoggingHandler extends AbstractInstrumentMessageHandler {

	private static final CommonLogger LOG = new CommonLogger(InstrumentMessageLoggingHandler.class);

	private MessageMarshallerFactory marshallerFactory = new MessageMarshallerFactory();

	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
		// This check skips the marshalling work entirely when FINE logging is off.
		if (LOG.isLoggable(Level.FINE)) {
			String pipeText = ctx.getMessage().getOriginalMessageString();
			if (StringUtil.isEmpty(pipeText)) {
				AbstractMessageMarshaller marshaller = getMarshallerFactory().createMarshaller(ctx.getMessage());
				try {
					pipeText = marshaller.marshall(ctx.getMessage());
					// The marshalled text is stored on the message, so later handlers that read
					// the original text get it without marshalling again.
					ctx.getMessage().setOriginalMessageString(pipeText);
				} catch (MarshallingException ex) {
					// On failure only a placeholder is logged and nothing is stored on the
					// message, so the next reader of the original text will try marshalling again.
					pipeText = "Error marshalling the " + ctx.getMessage().getCmdName() + " message";
				}
			}
			LOG.fine("\taddress = " + ctx.getAddress() + "\n\tmessage = " + pipeText);
		}
		return CommandActionEnum.PROCEED;
	}

	private MessageMarshallerFactory getMarshallerFactory() {
		return marshallerFactory;
	}

}
