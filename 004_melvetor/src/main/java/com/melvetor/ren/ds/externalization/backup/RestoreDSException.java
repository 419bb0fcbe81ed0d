/*
 * Signals restore failures; RestoreDS declares it on getCandidateVersion, checkVersionIn and
 * restore. Every constructor forwards developer message, system message and cause to DSException
 * in that order and leaves null in each slot it does not take, so callers choose an overload by
 * the details they hold.
 */
package com.melvetor.ren.ds.externalization.backup;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class RestoreDSException extends DSException {

	public static final String __SCCVersion = "com.melvetor.ren.ds.externalization.backup.BackupDSException $Revision: $";

	public RestoreDSException(SystemMessage systemMessage) {
		super(null, systemMessage, null);
	}

	public RestoreDSException(String developerMessage, SystemMessage systemMessage) {
		super(developerMessage, systemMessage, null);
	}

	public RestoreDSException(SystemMessage systemMessage, Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Only wraps another SystemException as the cause, with both messages null.
	 */
	public RestoreDSException(SystemException cause) {
		super(null, null, cause);
	}

	public RestoreDSException(String developerMessage, SystemException cause) {
		super(developerMessage, null, cause);
	}

	public RestoreDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
		super(developerMessage, systemMessage, cause);
	}
}
