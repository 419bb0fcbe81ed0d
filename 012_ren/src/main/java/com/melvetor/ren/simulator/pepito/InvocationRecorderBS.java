/*
 * Service interface for recording invocations, with or without a caller-supplied listener for
 * recording failures.
 */
package com.melvetor.ren.simulator.pepito;

import fr.melvetor.pepito.fwk.bs.BS;

public interface InvocationRecorderBS extends BS {

	public void recordInvocation(InvocationRecord record,
			InvocationRecorderExceptionListener listner);
	
	public void recordInvocation(InvocationRecord record);
}
