/*
 * Exception for failures reading or writing archive media. Each constructor passes its developer
 * message, SystemMessage or cause straight to SystemException; MediaAccessor and ArchiveHelper use
 * the forms that take a developer message.
 */
package com.melvetor.ren.offload.mediaaccess;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * Failure to read or write the files of an archive medium (a directory or a CD).
 */
public class FileException extends SystemException {

	private static final long serialVersionUID = 1L;

	public FileException(String developerMessage) {
		super(developerMessage);
	}

	public FileException(String developerMessage, Throwable cause) {
		super(developerMessage, cause);
	}

	public FileException(SystemMessage systemMessage, Throwable cause) {
		super(systemMessage, cause);
	}
}
