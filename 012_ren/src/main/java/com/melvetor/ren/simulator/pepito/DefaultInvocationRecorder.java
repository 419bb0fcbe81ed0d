/*
 * Passes each invocation record to one storage manager. A storage IOException is printed to
 * standard error and not rethrown, so callers never see it.
 */
package com.melvetor.ren.simulator.pepito;

import java.io.IOException;

public class DefaultInvocationRecorder implements InvocationRecorder {
	private InvocationStorageManager invocationStorageManager;
	public DefaultInvocationRecorder(InvocationStorageManager invocationStorageManager) {
		this.invocationStorageManager = invocationStorageManager;
	}

	public void record(InvocationRecord invocationRecord) {
		try {
			invocationStorageManager.storeInvocation(invocationRecord);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
