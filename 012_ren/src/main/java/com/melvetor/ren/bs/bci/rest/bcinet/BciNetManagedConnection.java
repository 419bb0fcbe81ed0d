package com.melvetor.ren.bs.bci.rest.bcinet;

import com.melvetor.ren.bs.bci.protocol.Transport;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnection;

/**
 * A managed connection that is also the Transport for one BCI Net link name.
 */
public interface BciNetManagedConnection extends ManagedConnection,
		Transport {

	/**
	 * Accessor for the string identifier for the shared BCI Net connection
	 * itself, which is always "lis".
	 */
	public static final String DEFAULT_BCI_NET_LINK_NAME = "lis";
	
	/**
     * Returns most reliable indicator of whether the BCINet communication manager is disconnected.
     * @return true if the com manager is no longer connected to the BCInet server
     */
	boolean isComManagerDisconnected();
}
