/*
 * Exception that WorkManager.startWork declares for work that could not be run. It adds no state
 * of its own: its two constructors forward a developer message and SystemMessage, with or without
 * a cause, to ResourceException.
 */
package com.melvetor.ren.bs.bci.resource.work;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

@SuppressWarnings("serial")
public class WorkException extends ResourceException {

	/**
	 * Plain reason texts that name kinds of work failure. None of the five constants is used
	 * inside this class, so any meaning they carry comes from the code that chooses one.
	 */
	public static final String UNDEFINED = "undefined";
	public static final String INTERNAL = "internal";
	public static final String START_TIMED_OUT = "start timed out";
	public static final String TX_CONCURRENT_WORK_DISALLOWED = "concurrent work within a transaction is disallowed";
	public static final String TX_RECREATE_FAILED = "failed to recreate the transaction";

	// ================================================================================
	// Constructors
	// ================================================================================
	
	public WorkException(String developerMessage, SystemMessage message,
			Throwable cause) {

		super(developerMessage, message, cause);
	
	}

	public WorkException(String developerMessage, SystemMessage message) {
		super(developerMessage, message);
	}

	// ================================================================================
	// methods
	// ================================================================================
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMessage() {

		return null;
	
	}

}
