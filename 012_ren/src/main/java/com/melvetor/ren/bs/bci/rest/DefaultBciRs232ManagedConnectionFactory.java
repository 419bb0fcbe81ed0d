/*
 * Creates one DefaultBciRs232ManagedConnection per link name, caches it, and hands out a single
 * connection factory that wraps this object. Each new connection gets a QueueMessageCallback for
 * its link and this factory as its event listener. An error event makes the factory destroy the
 * connection. The closed event that follows a successful stop removes the connection from the
 * cache, so the next request for that link builds a new one. setResourceAdapter registers this
 * factory with the adapter in return.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.bs.bci.protocol.BciResourceAdapter;
import com.melvetor.ren.bs.bci.protocol.BciRs232ConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.DefaultConnectionManager;
import com.melvetor.ren.bs.bci.protocol.QueueMessageCallback;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionManager;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnection;
import com.melvetor.ren.bs.bci.resource.spi.ResourceAdapter;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultBciRs232ManagedConnectionFactory implements ConnectionEventListener, BciRs232ManagedConnectionFactory
{
	private static final CommonLogger logger = new CommonLogger(DefaultBciRs232ManagedConnectionFactory.class);

	/**
	 * Synchronized because the event callbacks below remove entries without taking the factory's
	 * monitor.
	 */
	private Map<String, DefaultBciRs232ManagedConnection> connectionsByLinkName
		= Collections.synchronizedMap(new HashMap<String, DefaultBciRs232ManagedConnection>());

	private BciResourceAdapter resourceAdapter;
    private BciConfigBS bciConfigBS;
	private BciConnectionFactory bciSerialConnectionFactory;

	public DefaultBciRs232ManagedConnectionFactory(BciConfigBS bciConfigBS)
	{
		this.bciConfigBS = bciConfigBS;
	}

	/**
	 * Returns the cached managed connection for the link, creating and caching it if needed.
	 */
	@Override
	public synchronized ManagedConnection createManagedConnection(BciConnectionSpec bciConnectionSpec) throws ResourceException
	{
		// For example, two requests for the same link name return the same instance; only the
		// first request opens a REST session.
		DefaultBciRs232ManagedConnection connection = connectionsByLinkName.get(bciConnectionSpec.getLinkName());
		if (connection == null)
		{
			// If construction throws, nothing is cached, and a later call tries again.
			connection = new DefaultBciRs232ManagedConnection(
					bciConnectionSpec.getLinkName(), 
					bciConfigBS.getBciNetConfiguration().getAnalysisSystemName(),
                    BciRestConstants.SEND_MESSAGE_ENCODING);
			// The queue callback is attached before the connection is cached, so any caller that
			// gets it from the map already has message delivery in place.
			connection.registerCallback(new QueueMessageCallback(bciConnectionSpec.getLinkName()));
			logger.info("createManagedConnection()",
					"Connection not found ConnectionFactory, creating a managed connection for " + bciConnectionSpec.getLinkName());
			connectionsByLinkName.put(bciConnectionSpec.getLinkName(), connection);		
			// From here on, error and close events on this connection drive its removal from the
			// cache.
			connection.addConnectionEventListener(this);
		}
		return connection;
	}

    @Override
	public synchronized ManagedConnection matchManagedConnections(Set<ManagedConnection> bciConnections, BciConnectionSpec bciConnectionSpec)
			throws ResourceException
	{
		// Returns the first connection whose link name equals the requested one, or null if none
		// matches.
		for (ManagedConnection bciConnection : bciConnections)
		{
			if (bciConnection instanceof BciRs232ManagedConnection)
			{
				DefaultBciRs232ManagedConnection connection = (DefaultBciRs232ManagedConnection) bciConnection;
				if (connection.getLinkName().equals(bciConnectionSpec.getLinkName()))
					return connection;
			}
			else
			{
				// Logged for each element that is not an RS-232 managed connection, not when the
				// search ends without a match.
				logger.debug("matchedManagedConnections()", "No Matching connections found for linkName [" + bciConnectionSpec.getLinkName() + "]");
			}
		} 
		return null;
	}

	@Override
	public BciConnectionFactory createConnectionFactory() throws ResourceException 
	{
		return this.createConnectionFactory(new DefaultConnectionManager());
	}

	@Override
	public BciConnectionFactory createConnectionFactory(ConnectionManager connectionManager) throws ResourceException
	{
		// Created on the first call only; later calls return the same object and ignore the
		// connection manager passed in.
		if(bciSerialConnectionFactory==null)
		{
			bciSerialConnectionFactory = new BciRs232ConnectionFactory(connectionManager,this);
		}
		return bciSerialConnectionFactory;
	}

	@Override
	public void setLogWriter(PrintWriter printWriter) throws ResourceException {
	}

	@Override
	public PrintWriter getLogWriter() throws ResourceException {
		return null;
	}

	@Override
	public void setResourceAdapter(ResourceAdapter resourceAdapter) throws ResourceException {
		// The adapter must be a BciResourceAdapter, otherwise the cast throws ClassCastException.
		this.resourceAdapter = (BciResourceAdapter)resourceAdapter;
		this.resourceAdapter.setBciSerialConnectionFactory(this);		
	}

	@Override
	public ResourceAdapter getResourceAdapter() {
		return resourceAdapter;
	}

	@Override
	public void connectionClosed(ConnectionEvent event)
	{
		DefaultBciRs232ManagedConnection connection = (DefaultBciRs232ManagedConnection) event.getSource();
		logger.info("connectionClosed()", "Removing BCI managed connection " + connection.getLinkName() + " from cache");
		String linkName = connection.getLinkName();
		// Removing by link name lets the next createManagedConnection call for this link open a
		// new session.
		connectionsByLinkName.remove(linkName);
	}

	@Override
	public void connectionErrorOccurred(ConnectionEvent event)
	{
		DefaultBciRs232ManagedConnection connection = (DefaultBciRs232ManagedConnection) event.getSource(); 
		logger.debug("connectionErrorOccurred()", "Connection " + connection.getLinkName() + " closed");
		logger.debug("connectionErrorOccurred()", "Destroying managed connection " + connection.getLinkName());
		// destroy stops the session and returns the connector; when it fires the closed event,
		// connectionClosed evicts the entry.
		connection.destroy();
	}

	@Override
	public BciRs232ManagedConnection[] getCurrentConnections()
	{
		// Returns a snapshot array, so later cache changes do not affect it.
		return connectionsByLinkName.values().toArray(new DefaultBciRs232ManagedConnection[]{});
	}
}
