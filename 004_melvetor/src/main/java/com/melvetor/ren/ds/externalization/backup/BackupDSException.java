/*
 * Signals a failed backup; BackupDS declares it on backup, alongside the file and process
 * exceptions. Every constructor hands developer message, system message and cause to DSException
 * in that order and fills the slots it does not take with null, so a caller picks an overload by
 * which details it has.
 */
package com.melvetor.ren.ds.externalization.backup;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class BackupDSException extends DSException {
	public static final String __SCCVersion = "com.melvetor.ren.ds.externalization.backup.BackupDSException $Revision: $";

	public BackupDSException(SystemMessage systemMessage) {
		super(null, systemMessage, null);
	}

	public BackupDSException(String developerMessage, SystemMessage systemMessage) {
		super(developerMessage, systemMessage, null);
	}

	public BackupDSException(SystemMessage systemMessage, Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Only wraps another SystemException as the cause, with both messages null.
	 */
	public BackupDSException(SystemException cause) {
		super(null, null, cause);
	}

	public BackupDSException(String developerMessage, SystemException cause) {
		super(developerMessage, null, cause);
	}

	public BackupDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
		super(developerMessage, systemMessage, cause);
	}
}
