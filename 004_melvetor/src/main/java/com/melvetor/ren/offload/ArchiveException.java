/*
 * Signals an archiving failure as a SystemException; the three constructors take a system message,
 * a cause, or both, and pass them unchanged to the superclass.
 */
package com.melvetor.ren.offload;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * Failure while archiving (offloading) isolates and audit trails, or while reading an archive.
 * Its system message is the one shown to the user (e.g. as a system alarm).
 */
public class ArchiveException extends SystemException {

	private static final long serialVersionUID = 1L;

	public ArchiveException(SystemMessage systemMessage) {
		super(systemMessage);
	}

	public ArchiveException(Throwable cause) {
		super(cause);
	}

	public ArchiveException(SystemMessage systemMessage, Throwable cause) {
		super(systemMessage, cause);
	}
}
