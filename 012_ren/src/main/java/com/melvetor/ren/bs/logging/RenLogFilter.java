package com.melvetor.ren.bs.logging;

import com.melvetor.common.exception.IsolateDeletedOptimisticLockException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.ren.bs.assay.StaleIsolateException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * REN-specific exception filtering.
 * Some exceptions are normal runtime occurrences rather than "exceptional" concerns.
 * This filter recognizes some of these exceptions (such as optimistic lock exceptions)
 * and logs them as warnings.
 */
public class RenLogFilter {
	
	/**
	 * Every filtered warning starts with this prefix, so handled events can be told apart from
	 * real errors in the log.
	 */
	public final static String REN_HANDLED_EVENT = "REN handled event: ";

	/**
	 * Filter for specific types of exceptions and log them as warnings.
	 * @param t the cause of the event
	 * @param logger the logger from the original source of the event
	 * @return true if the event is "filtered", false otherwise
	 */
	public boolean isFiltered(final Throwable t, final Logger logger) {
		// Only the first matching type is logged. Anything else returns false and is not logged
		// here, so the caller must handle it.
		boolean result = false;
		if(t instanceof StaleIsolateException) {
			// The throwable is not passed to the logger, so no stack trace is written.
			logger.log(Level.WARNING, REN_HANDLED_EVENT + "stale isolate");
			result = true;
		}
		else if(t instanceof IsolateOptimisticLockException) {
			logger.log(Level.WARNING, REN_HANDLED_EVENT + "optimistic lock");
			result = true;
		}
		else if(t instanceof IsolateDeletedOptimisticLockException) {
			logger.log(Level.WARNING, REN_HANDLED_EVENT + "deleted optimistic lock");
			result = true;
		}
		return result;
	}

}
