/*
 * Signals failures of process-level operations in the externalization services; ExternalizationDS
 * declares it on reboot and BackupDS and RestoreDS declare it on backup and restore. Every
 * constructor passes developer message, system message and cause on to DSException, in that order,
 * with null in each slot it does not take.
 */
package com.melvetor.ren.ds.externalization;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class ProcessDSException extends DSException {

	public static final String __SCCVersion = "com.melvetor.ren.ds.externalization.ProcessDSException $Revision: $";

	public ProcessDSException(SystemMessage systemMessage) {
		super(null, systemMessage, null);
	}

	public ProcessDSException(String developerMessage, SystemMessage systemMessage) {
		super(developerMessage, systemMessage, null);
	}

	public ProcessDSException(SystemMessage systemMessage, Throwable cause) {
		super(null, systemMessage, cause);
	}

	/**
	 * Only wraps another SystemException as the cause, with both messages null.
	 */
	public ProcessDSException(SystemException cause) {
		super(null, null, cause);
	}

	public ProcessDSException(String developerMessage, SystemException cause) {
		super(developerMessage, null, cause);
	}

	public ProcessDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
		super(developerMessage, systemMessage, cause);
	}

}
