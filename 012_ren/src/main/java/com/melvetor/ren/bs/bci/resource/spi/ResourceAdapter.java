package com.melvetor.ren.bs.bci.resource.spi;

/**
 * ResourceAdapter
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface ResourceAdapter {
	/**
	 * Failure to start is reported as ResourceAdapterInternalException.
	 */
	public void start() throws ResourceAdapterInternalException;

	public void stop();
}
