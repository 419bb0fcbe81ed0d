package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;

/**
 * This class manages a single shared admin managed connection.
 */
public class BciLinkAdminManagedConnectionFactory implements
		ConnectionEventListener {
	private static final CommonLogger LOGGER = new CommonLogger(
			BciLinkAdminManagedConnectionFactory.class);

	/**
	 * The single shared admin connection. It is null until first requested, and again after a
	 * close or error event.
	 */
	private BciLinkAdminManagedConnection connection = null;

	/**
	 * Retrieve or create the Admin managed connection.
	 * 
	 * @return admin connection
	 * @throws BciIOException
	 */
	synchronized public BciLinkAdminManagedConnection createManagedConnection()
			throws BciIOException {
		// The factory registers itself as listener, so destroy() clears this cache and the next
		// call opens a new session.
		if (connection == null) {
			connection = new BciLinkAdminManagedConnection();
			connection.addConnectionEventListener(this);
		}
		return connection;
	}

	@Override
	synchronized public void connectionClosed(ConnectionEvent event) {
		LOGGER.debug("connectionClosed()", "Admin connection closed()");
		// Reset the connection.
		connection = null;
	}

	@Override
	synchronized public void connectionErrorOccurred(ConnectionEvent event) {
		// An error also drops the cached connection, so the next request creates a new one.
		connection = null;

	}

}
