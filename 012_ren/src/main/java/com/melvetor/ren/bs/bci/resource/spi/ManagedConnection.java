package com.melvetor.ren.bs.bci.resource.spi;

import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * ManagedConnection
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface ManagedConnection {

	/**
	 * @return Connection underlying interactive management connection.
	 * @throws ResourceException
	 *             Bridge exception interface for interactive management
	 */
	public BciConnection getConnection() throws ResourceException;

	/**
	 * Destroy connection.
	 * 
	 * @throws ResourceException
	 *             Bridge exception interface for interactive management
	 */
	public void destroy() throws ResourceException;

	/**
	 * Release connection.
	 * 
	 * @throws ResourceException
	 *             Bridge exception interface for interactive management
	 */
	public void cleanup() throws ResourceException;

	/**
	 * Add a listener to a managed connection.
	 * 
	 * @param listener the listener to add
	 */
	public void addConnectionEventListener(ConnectionEventListener listener);

	/**
	 * Remove the listener to a managed connection.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeConnectionEventListener(ConnectionEventListener listener);

}
