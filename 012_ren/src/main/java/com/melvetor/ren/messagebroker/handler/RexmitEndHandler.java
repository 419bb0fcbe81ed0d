/*
 * Takes no action on this message and always returns PROCEED, leaving all state unchanged.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;

public class RexmitEndHandler extends AbstractInstrumentMessageHandler {

	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
		return CommandActionEnum.PROCEED;
	}

}
