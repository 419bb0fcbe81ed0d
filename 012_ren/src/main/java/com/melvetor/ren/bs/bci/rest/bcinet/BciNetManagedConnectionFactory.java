package com.melvetor.ren.bs.bci.rest.bcinet;

import com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory;

/**
 * Managed connection factory that also exposes the BCI Net connections it still tracks.
 */
public interface BciNetManagedConnectionFactory extends
		ManagedConnectionFactory {

	/**
	 * Returns the currently active connections to BCI Net.
	 * 
	 * @return the current BCI Net connections.
	 */
	public BciNetManagedConnection[] getCurrentConnections();
}
