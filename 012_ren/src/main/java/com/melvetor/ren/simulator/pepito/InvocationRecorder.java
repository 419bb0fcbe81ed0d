/*
 * Accepts an invocation record for recording; it declares no checked exceptions.
 */
package com.melvetor.ren.simulator.pepito;

public interface InvocationRecorder {
	public void record(InvocationRecord invocationRecord);
}
