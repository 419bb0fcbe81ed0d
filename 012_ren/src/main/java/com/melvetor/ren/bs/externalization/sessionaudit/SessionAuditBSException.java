/*
 * Session-audit exception that forwards an optional message, a SystemMessage and a cause to
 * BSException. Unlike RenSessionAuditBSException, it has no constructors that take a
 * SystemMessageCode.
 */
package com.melvetor.ren.bs.externalization.sessionaudit;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class SessionAuditBSException extends BSException {

	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.sessionaudit.SessionAuditBSException $Revision: $";

	public SessionAuditBSException(SystemMessage systemMessage) {
		// Casting null to Throwable makes the call resolve to the BSException constructor whose
		// third argument is a Throwable.
		super(null,systemMessage, (Throwable)null);
	}

	public SessionAuditBSException(String message, SystemMessage systemMessage) {
		super(message, systemMessage, (Throwable)null);
	}

	public SessionAuditBSException(SystemMessage systemMessage, Throwable cause) {
		super(null,systemMessage, cause);
	}

	/**
	 * Keeps the SystemException only as the cause, leaving both the message and the SystemMessage
	 * null.
	 */
	public SessionAuditBSException(SystemException exc) {
		super(null,null, exc);
	}

	public SessionAuditBSException(String message, SystemException exc) {
		super(message,null, exc);
	}

	public SessionAuditBSException(String message, SystemMessage systemMessage, Throwable cause) {
		super(message,systemMessage, cause);
	}
}
