/*
 * Creates and tracks one managed BCI Net connection per link name and hands out a single
 * connection factory bound to itself. createManagedConnection either reuses the tracked connection
 * for the spec's link name, or builds a new one with the configured analysis system name and send
 * encoding. A new connection also gets a QueueMessageCallback for its link, is stored in the map,
 * and has this factory registered as its event listener. An error event destroys the connection;
 * destroy fires a close event, and connectionClosed then drops the map entry.
 */
package com.melvetor.ren.bs.bci.rest.bcinet;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.bs.bci.protocol.BciResourceAdapter;
import com.melvetor.ren.bs.bci.protocol.DefaultConnectionManager;
import com.melvetor.ren.bs.bci.protocol.QueueMessageCallback;
import com.melvetor.ren.bs.bci.protocol.bcinet.BciNetConnectionFactory;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionManager;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnection;
import com.melvetor.ren.bs.bci.resource.spi.ResourceAdapter;
import com.melvetor.ren.bs.bci.rest.BciRestConstants;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default implementation of a BciNetManagedConnectionFactory. This
 * implementation creates and keeps track of the
 * {@link DefaultBciNetManagedConnection} instances.
 * 
 */
public class DefaultBciNetManagedConnectionFactory implements ConnectionEventListener,BciNetManagedConnectionFactory {

    
    private static final CommonLogger logger = new CommonLogger(DefaultBciNetManagedConnectionFactory.class);
	/**
	 * All active managed connections.
	 */
	private Map<String, DefaultBciNetManagedConnection> connectionsByLinkName = new ConcurrentHashMap<String, DefaultBciNetManagedConnection>();

	/**
	 * System level BCI Net configuration.
	 */
	private BciConfigBS bciConfigBS;

	/**
	 * Resource adapter instance.
	 */
	private BciResourceAdapter resourceAdapter;

	/**
	 * Connection Factory instance.
	 */
	private BciConnectionFactory bciNetConnectionFactory;

	/**
	 * Constructor.
	 */
	public DefaultBciNetManagedConnectionFactory(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory#createManagedConnection
	 * (com.melvetor.ren.bs.bci.protocol.BciConnectionSpec)
	 */
	public synchronized ManagedConnection createManagedConnection(
			BciConnectionSpec bciConnectionSpec) throws ResourceException {
		// Synchronized, so two concurrent requests for the same link cannot both see no entry and
		// build two connections.
		DefaultBciNetManagedConnection connection = connectionsByLinkName
				.get(bciConnectionSpec.getLinkName());
		
		// No connection exists yet for this link name.
		if (connection == null) {
			// The constructor starts a REST session and throws if that fails. In that case nothing
			// is registered, stored or listened to here.
			connection = new DefaultBciNetManagedConnection(
					bciConnectionSpec.getLinkName(), bciConfigBS
							.getBciNetConfiguration().getAnalysisSystemName(),
					BciRestConstants.SEND_MESSAGE_ENCODING);
			
			// Every connection gets a QueueMessageCallback for its own link name.
			connection
					.registerCallback(new QueueMessageCallback(
							bciConnectionSpec.getLinkName()));

			logger.info(
					"createManagedConnection()",
					"Created managed connection for "
							+ bciConnectionSpec.getLinkName());

			// Add a new connection by link name.
			connectionsByLinkName.put(bciConnectionSpec.getLinkName(),
					connection);

			// Indicate that the connection factory is a listener on the
			// connection
			// so that the connection factory can clean up resources when the
			// connection is closed.
			connection.addConnectionEventListener(this);
		}

		// A second spec with an already tracked link name gets the same instance back, without a
		// second QueueMessageCallback.
		return connection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory#matchManagedConnections
	 * (java.util.Set, com.melvetor.ren.bs.bci.protocol.BciConnectionSpec)
	 */
	public synchronized ManagedConnection matchManagedConnections(
			Set<ManagedConnection> bciConnections,
			BciConnectionSpec bciConnectionSpec) throws ResourceException {
		
	    
		// Returns the first member that is a BciNetManagedConnection with the spec's link name.
		// For example, with members for links A and B and a spec for B, the loop skips A and
		// returns B.
		for (ManagedConnection bciConnection : bciConnections) {
			
			if (bciConnection instanceof BciNetManagedConnection) {
				
				DefaultBciNetManagedConnection connection = (DefaultBciNetManagedConnection) bciConnection;
				
				if (connection.getLinkName().equals(
						bciConnectionSpec.getLinkName())) {
					
					return connection;
					
				}
				
			} else {
				
				// Logged once for each member that is not a BciNetManagedConnection, so a later
				// member can still match.
				logger.debug(
						"matchedManagedConnections()",
						"No Matching connections found for linkName ["
								+ bciConnectionSpec.getLinkName() + "]");
			}

		}
		// Null when no member matches, which includes an empty set.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory#
	 * createConnectionFactory()
	 */
	public BciConnectionFactory createConnectionFactory()
			throws ResourceException {
		// A new DefaultConnectionManager is built on each call, but it is used only if no
		// connection factory exists yet.
		return createConnectionFactory(new DefaultConnectionManager());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory#
	 * createConnectionFactory
	 * (com.melvetor.ren.bs.bci.resource.spi.ConnectionManager)
	 */
	public BciConnectionFactory createConnectionFactory(
			ConnectionManager connectionManager) throws ResourceException {
		// The first call fixes the connection manager. Later calls ignore their argument and
		// return the same BciNetConnectionFactory, which is bound to this managed connection
		// factory.
		if (bciNetConnectionFactory == null) {
			bciNetConnectionFactory = new BciNetConnectionFactory(
					connectionManager, this);

		}
		return bciNetConnectionFactory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory#
	 * getResourceAdapter()
	 */
	public ResourceAdapter getResourceAdapter() {
		return resourceAdapter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory#
	 * setResourceAdapter
	 * (com.melvetor.ren.bs.bci.resource.spi.ResourceAdapter)
	 */
	public void setResourceAdapter(ResourceAdapter resourceAdapter)
			throws ResourceException {
		// The cast requires a BciResourceAdapter; any other ResourceAdapter raises
		// ClassCastException here, before anything is stored.
		this.resourceAdapter = (BciResourceAdapter) resourceAdapter;
		// Registers this factory with the adapter, so the adapter and this factory refer to each
		// other.
		this.resourceAdapter.setBciNetConnectionFactory(this);

	}

	/**
	 * Log writers are not supported: this setter ignores its argument and the getter below returns
	 * null.
	 */
	public void setLogWriter(PrintWriter printWriter) throws ResourceException {
	}

	public PrintWriter getLogWriter() throws ResourceException {
		return null;
	}

	/**
	 * Runs when a tracked connection fires its close event, including the one destroy sends. The
	 * event source is cast to the concrete connection so its link name can be read.
	 */
	public void connectionClosed(ConnectionEvent event) {
		DefaultBciNetManagedConnection connection = (DefaultBciNetManagedConnection) event
				.getSource();
		logger.info("connectionClosed()","Connection " + connection.getLinkName() + " closed");
		// Once the entry is removed, the next createManagedConnection call for this link builds a
		// fresh connection instead of reusing the closed one.
		connectionsByLinkName.remove(connection.getLinkName());
	}

	/**
	 * Any error event, such as the one sendMessage fires on a REST, session or encoding failure,
	 * tears the connection down. destroy then fires the close event that reaches connectionClosed
	 * and removes the map entry.
	 */
	public void connectionErrorOccurred(ConnectionEvent event) {
		DefaultBciNetManagedConnection connection = (DefaultBciNetManagedConnection) event
				.getSource();
		logger.debug("connectionErrorOccurred()",
				"Connection " + connection.getLinkName() + " closed");
		logger.debug("connectionErrorOccurred()",
				"Destroying managed connection " + connection.getLinkName());
		connection.destroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvetor.ren.bs.bci.rest.bcinet.BciNetManagedConnectionFactory#
	 * getCurrentConnections()
	 */
	public BciNetManagedConnection[] getCurrentConnections() {
		
		
        // Copies the current values into a new array, so later changes to the map do not affect
        // the result. With no tracked connections, the array is empty.
        return this.connectionsByLinkName.values().toArray(new DefaultBciNetManagedConnection [0]);
		
		
	}
}
