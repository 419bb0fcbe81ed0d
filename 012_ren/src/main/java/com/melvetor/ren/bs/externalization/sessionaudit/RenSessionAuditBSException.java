/*
 * Exception type for session-audit service failures that forwards an optional message, a
 * SystemMessage and a cause to BSException. Constructors that take a SystemMessageCode wrap it in
 * a new SystemMessage. Constructors that take a SystemException pass a null SystemMessage and keep
 * the exception as the cause.
 */
package com.melvetor.ren.bs.externalization.sessionaudit;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;

public class RenSessionAuditBSException extends BSException {

	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException $Revision: $";

	public RenSessionAuditBSException(final SystemMessage systemMessage) {
		// Casting null to Throwable makes the call resolve to the BSException constructor whose
		// third parameter is a Throwable.
		super(null, systemMessage, (Throwable) null);
	}

	public RenSessionAuditBSException(final String message, final SystemMessage systemMessage) {
		super(message, systemMessage, (Throwable) null);
	}

	public RenSessionAuditBSException(final SystemMessage systemMessage, final Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Only the cause is kept here: both the message and the SystemMessage are null.
	 */
	public RenSessionAuditBSException(final SystemException exc) {
		super(null, null, exc);
	}

	public RenSessionAuditBSException(final String message, final SystemException exc) {
		super(message, null, exc);
	}

	public RenSessionAuditBSException(final String message, final SystemMessage systemMessage, final Throwable cause) {
		super(message, systemMessage, cause);
	}

	/**
	 * Builds the SystemMessage from the code alone, with no message text and no cause.
	 */
	public RenSessionAuditBSException(final SystemMessageCode code) {
		super(null, new SystemMessage(code), (Throwable) null);
	}

	public RenSessionAuditBSException(final SystemMessageCode code, final Throwable cause) {
		super(null, new SystemMessage(code), cause);
	}

	public RenSessionAuditBSException(final String message, final SystemMessageCode code) {
		super(message, new SystemMessage(code), null);
	}
}
