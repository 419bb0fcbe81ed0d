package com.melvetor.ren.messagebroker.handler;

import com.melvetor.ren.common.value.instrument.message.Message;

/**
 * Contains a common behaviour for instrument message handlers.
 *
 * @param <T> message type
 */
public abstract class AbstractInstrumentMessageHandler<T extends Message> implements
														InstrumentMessageHandler<T> 
{	
	/**
	 * Adds no state; each subclass supplies the step logic for its message type.
	 */
	public AbstractInstrumentMessageHandler(){
	}
}
