package com.melvetor.ren.client.message;

import com.melvetor.ren.common.value.messaging.Message;

/**
 * A client component that receives the messages the server sends to the client (for example the
 * progress messages of a data-only update).
 */
public interface MessageListener {

	/**
	 * @param message the message received, may be null
	 */
	void onMessage(Message message);
}
