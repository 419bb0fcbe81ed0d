package com.melvetor.ren.bs.externalization.backup;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * The exception that is used for Backup
 */
public class BackupBSException extends BSException {

	/**
	 * The SCC version tag.
	 */
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.backup.BackupBSException $Revision: $";

	/**
	 * Constructs a new BackupBSException with a system message, no detail
	 * message and no cause.
	 */
	public BackupBSException(final SystemMessage systemMessage) {
		// Each constructor passes null to BSException for the parts it does not take, so message,
		// system message and cause may each be null.
		super(null, systemMessage, null);
	}

	/**
	 * Constructs a new BackupBSException with a detail message and no cause.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public BackupBSException(final String message,
			final SystemMessage systemMessage) {
		super(message, systemMessage, null);
	}

	/* ------------------------------------ */
	/* Cause constructors */
	/* ------------------------------------ */

	/**
	 * Constructs a new BackupBSException with no detail message with a give
	 * system message and cause.
	 * 
	 * @param cause
	 *            the cause.
	 */
	public BackupBSException(final SystemMessage systemMessage,
			final Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Constructs a new BackupBSException with a cause and no detail message
	 * or system message.
	 * 
	 * @param cause
	 *            the cause.
	 */
	public BackupBSException(final SystemException cause) {
		// Without a system message, only a SystemException is accepted as the cause; any other
		// Throwable needs a constructor that also takes a system message.
		super(null, null, cause);
	}

	/**
	 * Constructs a new BackupBSException with a detail message and cause.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause.
	 */
	public BackupBSException(final String message, final SystemException cause) {
		super(message, null, cause);
	}

	/* ------------------------------------ */
	/* System message & Cause constructors */
	/* ------------------------------------ */

	/**
	 * Constructs a new BackupBSException with a givent detail message, system
	 * message and cause.
	 * 
	 * @param message
	 *            the detail message.
	 * @param systemMessage
	 *            the system message if any.
	 * @param cause
	 *            the cause.
	 */
	public BackupBSException(final String message,
			final SystemMessage systemMessage, final Throwable cause) {
		super(message, systemMessage, cause);
	}
}
