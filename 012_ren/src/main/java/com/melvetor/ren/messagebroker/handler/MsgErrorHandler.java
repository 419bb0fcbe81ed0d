/*
 * Declares a transactional handler that receives a message together with the optimistic-locking
 * exception raised for it.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.ren.common.value.instrument.message.Message;

import org.springframework.transaction.annotation.Transactional;

public interface MsgErrorHandler {

	@Transactional
	void handleLockingError(Message message, IsolateOptimisticLockException e);

}
