package com.melvetor.ren.bs.externalization.backup;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * The exception that is used for Restore
 */
public class RestoreBSException extends BSException {

	/**
	 * The SCC version tag.
	 */
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.backup.RestoreBSException $Revision: $";

	/**
	 * Constructs a new RestoreBSException with a system message, no detail
	 * message and no cause.
	 */
	public RestoreBSException(final SystemMessage systemMessage) {
		super(null, systemMessage, null);
	}

	/**
	 * Constructs a new RestoreBSException with a detail message and no cause.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public RestoreBSException(final String message,final SystemMessage systemMessage) {
		super(message, systemMessage, null);
	}

	/* ------------------------------------ */
	/* Cause constructors */
	/* ------------------------------------ */

	/**
	 * Constructs a new RestoreBSException with no detail message with a give
	 * system message and cause.
	 * 
	 * @param cause
	 *            the cause.
	 */
	public RestoreBSException(final SystemMessage systemMessage,
			final Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Constructs a new RestoreBSException with a cause and no detail message
	 * or system message.
	 * 
	 * @param cause
	 *            the cause.
	 */
	public RestoreBSException(final SystemException cause) {
		super(null, null, cause);
	}

	/**
	 * Constructs a new RestoreBSException with a detail message and cause.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause.
	 */
	public RestoreBSException(final String message, final SystemException cause) {
		super(message, null, cause);
	}

	/* ------------------------------------ */
	/* System message & Cause constructors */
	/* ------------------------------------ */

	/**
	 * Constructs a new RestoreBSException with a givent detail message, system
	 * message and cause.
	 * 
	 * @param message
	 *            the detail message.
	 * @param systemMessage
	 *            the system message if any.
	 * @param cause
	 *            the cause.
	 */
	public RestoreBSException(final String message,
			final SystemMessage systemMessage, final Throwable cause) {
		super(message, systemMessage, cause);
	}
}
