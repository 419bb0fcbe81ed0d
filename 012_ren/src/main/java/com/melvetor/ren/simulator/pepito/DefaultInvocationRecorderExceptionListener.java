/*
 * Handles failures raised while an invocation is recorded by logging them at debug level with the
 * throwable attached; nothing is rethrown.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.share.logging.CommonLogger;

public class DefaultInvocationRecorderExceptionListener implements
		InvocationRecorderExceptionListener {
	private static final CommonLogger logger = new CommonLogger(
			DefaultInvocationRecorderExceptionListener.class);

	
	public void onException(Throwable ex) {
		logger.debug("onException", "Exception recording invocation", ex);
	}

}
