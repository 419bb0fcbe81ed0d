/*
 * Reports failures of the file and media operations in the externalization data services, where
 * the media checks on ExternalizationDS declare it. Each constructor forwards to the DSException
 * constructor in the order developer message, system message, cause, and passes null for any of
 * the three it does not take.
 */
package com.melvetor.ren.ds.externalization;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class FileDSException extends DSException {
	public static final String __SCCVersion = "com.melvetor.common.externalization.importexport.bs.MediaBSException $Revision: $";

	public FileDSException(SystemMessage systemMessage) {
		super(null, systemMessage, null);
	}

	public FileDSException(String developerMessage, SystemMessage systemMessage) {
		super(developerMessage, systemMessage, null);
	}

	public FileDSException(SystemMessage systemMessage, Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Only wraps another SystemException as the cause, leaving both messages null.
	 */
	public FileDSException(SystemException cause) {
		super(null, null, cause);
	}

	public FileDSException(String developerMessage, SystemException cause) {
		super(developerMessage, null, cause);
	}

	public FileDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
		super(developerMessage, systemMessage, cause);
	}
}
