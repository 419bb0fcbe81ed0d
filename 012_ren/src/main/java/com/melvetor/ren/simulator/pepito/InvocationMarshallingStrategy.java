/*
 * Converts invocation records to bytes and back for storage managers.
 */
package com.melvetor.ren.simulator.pepito;

public interface InvocationMarshallingStrategy {
	public byte[] marshall(InvocationRecord invocationRecord);
	public InvocationRecord unmarshall(byte[] bytes);
}
