package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.value.instrument.message.Message;

/**
 * One step in handling an instrument message; the returned action tells the caller whether later
 * steps run.
 */
public interface InstrumentMessageHandler<T extends Message> {

	/**
	 * Process the next step of the message
	 * 
	 * @param ctx
	 *            - ctx context containing the information for message being executed
	 * @return Depending on how the execution of this step went, an action will be returned
	 */
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext<T> ctx) throws UpdateBSException;
}
