package com.melvetor.ren.bs.bci.resource.spi;

import com.melvetor.ren.bs.bci.resource.work.WorkManager;

import java.util.Timer;

/**
 * BootstrapContext
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface BootstrapContext {

	/**
	 * Returns the WorkManager.
	 * 
	 * @return A WorkManager instance.
	 */
	public WorkManager getWorkManager();

	/**
	 * Returns a Timer.
	 * 
	 * @return A Timer instance.
	 */
	public Timer createTimer();

}
