/*
 * Exception for ActivationSpec.validate that carries the message data of ResourceException
 * together with an array of bean property descriptors. Each of its three constructors forwards its
 * message arguments, or a wrapped SystemException, to the matching super constructor and then
 * stores the given descriptor array.
 */
package com.melvetor.ren.bs.bci.resource.spi;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

import java.beans.PropertyDescriptor;

@SuppressWarnings("serial")
public class InvalidPropertyException extends ResourceException {

	/**
	 * Holds the array reference exactly as passed to a constructor, without copying it; it may be
	 * null if a caller passes null.
	 */
	private PropertyDescriptor[] invalidProperties;

	public InvalidPropertyException(String developerMessage,
			SystemMessage message, Throwable cause, PropertyDescriptor[] invalidProperties ) {
		super(developerMessage, message, cause);
		this.invalidProperties = invalidProperties;
	}

	public InvalidPropertyException(String developerMessage,
			SystemMessage message, PropertyDescriptor[] invalidProperties) {
		super(developerMessage, message);
		this.invalidProperties = invalidProperties;
	}

	public InvalidPropertyException(SystemException cause,
			PropertyDescriptor[] invalidProperties) {
		super(cause);
		this.invalidProperties = invalidProperties;
	}

	public void setInvalidPropertyDescriptors(
			PropertyDescriptor[] propertyDescriptors) {
		
	}

	public PropertyDescriptor[] getInvalidPropertyDescriptors() {
		return null;
	}

}
