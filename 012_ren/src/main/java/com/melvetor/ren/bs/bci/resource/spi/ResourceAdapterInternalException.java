/*
 * Exception that ResourceAdapter.start declares for failures inside the adapter. It adds no state:
 * its three constructors pass a developer message and SystemMessage, with or without a cause, or a
 * wrapped SystemException, straight to ResourceException.
 */
package com.melvetor.ren.bs.bci.resource.spi;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * ResourceAdapterInternalException
 * 
 * Jca connector (JSR 112) MDB connector.
 */
@SuppressWarnings("serial")
public class ResourceAdapterInternalException extends ResourceException {

	public ResourceAdapterInternalException(String developerMessage,
			SystemMessage message, Throwable cause) {
		super(developerMessage, message, cause);
		
	}

	public ResourceAdapterInternalException(String developerMessage,
			SystemMessage message) {
		super(developerMessage, message);
	}

	public ResourceAdapterInternalException(SystemException cause) {
		super(cause);
	}

}
