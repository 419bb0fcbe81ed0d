/*
 * Gives every caller of getWorkManager the same DefaultWorkManager instance, created with the
 * context, and does not offer timers.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.bs.bci.resource.spi.BootstrapContext;
import com.melvetor.ren.bs.bci.resource.work.WorkManager;

import java.util.Timer;

/**
 * Default Bootstrap Context implementation.
 * 
 *  
 */
public class DefaultBootstrapContext implements BootstrapContext {

	private WorkManager workManager = new DefaultWorkManager();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.resource.spi.BootstrapContext#getWorkManager()
	 */
	public WorkManager getWorkManager() {
		return workManager;
	}

	/**
	 * Not supported
	 */
	public Timer createTimer() {
		// Any caller that asks for a timer gets an unchecked exception.
		throw new UnsupportedOperationException(
				"This implementation does not support createTimer()");
	}
}
