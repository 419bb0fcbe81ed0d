/*
 * Immutable serializable value naming a recorded service; toString returns the bare name.
 */
package com.melvetor.ren.simulator.pepito;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/**
 * Names a service of the service framework whose invocations are recorded: the name of the
 * business service.
 */
public class PepitoServiceDescriptor implements ServiceDescriptor, Serializable {

	private static final long serialVersionUID = 1L;

	private final String serviceName;

	/**
	 * @param serviceName the name of the business service
	 */
	@ConstructorProperties({ "serviceName" })
	public PepitoServiceDescriptor(String serviceName) {
		// ConstructorProperties lets java.beans tools such as XMLEncoder rebuild the object by
		// passing the serviceName property to this constructor.
		this.serviceName = serviceName;
	}

	/**
	 * @return the name of the business service
	 */
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public String toString() {
		return serviceName;
	}
}
