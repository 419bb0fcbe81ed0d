package com.melvetor.ren.domain.msgconnector;

import com.melvetor.ren.domain.GenericDA;

import java.util.Collection;

/**
 * The DA for the incoming message.
 */
public interface IncomingMessageDA extends GenericDA<IncomingMessage, Long> {

	/**
	 * Loads every stored row of the given mapped type.
	 */
	public Collection<IncomingMessage> loadPreviouslyQueuedMessages(Class type);
}
