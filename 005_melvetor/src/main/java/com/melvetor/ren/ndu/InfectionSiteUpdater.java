package com.melvetor.ren.ndu;

/**
 * Synchronize infection site names.
 *
 */
public interface InfectionSiteUpdater {

	/**
	 * Called by HibernateProcessorImpl.afterProcessing inside its transaction.
	 */
	public void syncNames();
	
}
