package com.melvetor.ren.bs.bci.resource.work;

/**
 * Work
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface Work extends Runnable {

	/**
	 * Releases the work.
	 */
	public void release();

}
