/*
 * Endpoint exception that adds nothing to ResourceException. Each of its three constructors hands
 * a developer message with a SystemMessage, with or without a cause, or a wrapped SystemException,
 * directly to the matching super constructor.
 */
package com.melvetor.ren.bs.bci.resource.spi.endpoint;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * UnavailableException
 * 
 * Jca connector (JSR 112) MDB connector.
 */

@SuppressWarnings("serial")
public class UnavailableException extends ResourceException {

	public UnavailableException(String developerMessage,
			SystemMessage message, Throwable cause) {
		
		super(developerMessage, message, cause);
		
	}

	public UnavailableException(String developerMessage,
			SystemMessage message) {
		super(developerMessage, message);
	}

	public UnavailableException(SystemException cause) {
		super(cause);
	}
	
}
