/*
 * Persists one invocation record; storage failures surface as IOException.
 */
package com.melvetor.ren.simulator.pepito;

import java.io.IOException;

public interface InvocationStorageManager {
	public void storeInvocation(InvocationRecord record) throws IOException;
}
