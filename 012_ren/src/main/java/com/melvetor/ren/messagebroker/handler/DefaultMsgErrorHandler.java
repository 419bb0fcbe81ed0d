/*
 * Handles an isolate optimistic locking failure met while processing a message. It logs the
 * failure at INFO level and raises a system alarm carrying the original message string, inside a
 * Spring-managed transaction.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.transaction.annotation.Transactional;

public class DefaultMsgErrorHandler implements MsgErrorHandler {

	private static Logger LOGGER = Logger.getLogger(DefaultMsgErrorHandler.class.getName());

	private AlarmBS alarmBS;

	@Override
	@Transactional
	public void handleLockingError(Message msg, IsolateOptimisticLockException error) {
		LOGGER.log(Level.INFO, "Isolate optimistic locking error processing message", error);		
		// Requires alarmBS to be set. The alarm text is the raw incoming message rather than the
		// exception text, and the exception goes only to the log.
		alarmBS.addSystemAlarm(new SystemMessage(msg.getOriginalMessageString(), RenSystemMessageCode.ISOLATE_OPTIMISTIC_LOCK_FAILURE));
	}

	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}
}
