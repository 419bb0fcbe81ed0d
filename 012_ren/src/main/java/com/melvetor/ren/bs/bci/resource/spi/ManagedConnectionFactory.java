package com.melvetor.ren.bs.bci.resource.spi;

import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

import java.io.PrintWriter;
import java.util.Set;

/**
 * ManagedConnectionFactory
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface ManagedConnectionFactory {

	/**
	 * Creates a connection factory whose connections are allocated through the given
	 * ConnectionManager.
	 */
	public BciConnectionFactory createConnectionFactory(
			ConnectionManager connectionManager) throws ResourceException;

	/**
	 * Variant that is called without a ConnectionManager.
	 */
	public BciConnectionFactory createConnectionFactory()
			throws ResourceException;

	/**
	 * Creates a new managed connection for the given connection spec. Pooling and reuse are left
	 * to matchManagedConnections.
	 */
	public ManagedConnection createManagedConnection(
			BciConnectionSpec connectionRequestInfo) throws ResourceException;

	/**
	 * Match a ConnectionRequest against a set of ManagedConnections.
	 * 
	 * @param mcfs
	 *            The set of available connections.
	 * @param connectionRequestInfo
	 *            InteractiveManagementConnectionSpec
	 * @return ManagedConnection matching the connection requirements.
	 * @throws ResourceException
	 *             Bridge exception interface for interactive management
	 */
	public ManagedConnection matchManagedConnections(
			Set<ManagedConnection> mcfs,
			BciConnectionSpec connectionRequestInfo) throws ResourceException;

	/**
	 * Set log writer.
	 * 
	 * @param out
	 *            The writer.
	 * @throws ResourceException
	 *             Bridge exception interface for interactive management
	 */
	public void setLogWriter(PrintWriter out) throws ResourceException;

	/**
	 * Return the log writer.
	 * 
	 * @return log writer.
	 * @throws ResourceException
	 *             Bridge exception interface for interactive management
	 */
	public PrintWriter getLogWriter() throws ResourceException;
	
	/**
	 * Get associated ResourceAdapter.
	 * 
	 * @return associated ResourceAdapter.
	 */
	public ResourceAdapter getResourceAdapter();
	
	/**
	 * Associated ResourceAdapter.
	 * 
	 * @param ra the ResourceAdapter
	 * @throws ResourceException Generic exception.
	 */
	public void setResourceAdapter(ResourceAdapter ra)
			throws ResourceException;
	
	
}
