package com.melvetor.ren.ds.externalization;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;

/**
 * Wraps media failures as a DSException. Beyond the usual constructors, it accepts a bare
 * SystemMessageCode.
 */
public class MediaDSException extends DSException {
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.MediaDSException $Revision: $";

	public MediaDSException(SystemMessage systemMessage) {
		super(null, systemMessage, null);
	}

	public MediaDSException(String developerMessage, SystemMessage systemMessage) {
		super(developerMessage, systemMessage, null);
	}

	public MediaDSException(SystemMessage systemMessage, Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Only the cause is kept; developer and system messages stay null.
	 */
	public MediaDSException(SystemException cause) {
		super(null, null, cause);
	}

	public MediaDSException(String developerMessage, SystemException cause) {
		super(developerMessage, null, cause);
	}

	public MediaDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
		super(developerMessage, systemMessage, cause);
	}

	/**
	 * Create a new <code>MediaDSException</code>.
	 * 
	 * @param systemMessageCode
	 *            system message code.
	 */
	public MediaDSException(SystemMessageCode systemMessageCode) {
		// The code is wrapped in a new SystemMessage, so callers holding only a code need not
		// build the message themselves. The constructors below follow the same rule, adding a
		// developer message and/or cause.
		super(null, new SystemMessage(systemMessageCode), null);
	}

	/**
	 * Create a new <code>MediaDSException</code>.
	 * 
	 * @param systemMessageCode
	 *            system message code.
	 * @param cause
	 *            root-cause of this exception.
	 */
	public MediaDSException(SystemMessageCode systemMessageCode, Throwable cause) {
		super(null, new SystemMessage(systemMessageCode), cause);
	}

	/**
	 * Create a new <code>MediaDSException</code>.
	 * 
	 * @param developerMessage
	 *            developer message.
	 * @param systemMessageCode
	 *            system message code.
	 */
	public MediaDSException(String developerMessage, SystemMessageCode systemMessageCode) {
		super(developerMessage, new SystemMessage(systemMessageCode), null);
	}

	/**
	 * Create a new <code>MediaDSException</code>.
	 * 
	 * @param developerMessage
	 *            developer message.
	 * @param systemMessageCode
	 *            system message code.
	 * @param cause
	 *            root-cause of this exception.
	 */
	public MediaDSException(String developerMessage, SystemMessageCode systemMessageCode, Throwable cause) {
		super(developerMessage, new SystemMessage(systemMessageCode), cause);
	}

}
