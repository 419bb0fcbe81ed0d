/*
 * Caches managed connections keyed by their connection spec and hands out connection handles from
 * them. allocateConnection lets the factory pick a reusable cached connection, or creates and
 * caches a new one when none matches. It then subscribes this manager to that connection's events.
 * A later close event removes that connection's entry from the cache, while error events change
 * nothing.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionManager;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnection;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DefaultConnectionManager implements ConnectionManager, ConnectionEventListener {

	private static final CommonLogger logger = new CommonLogger(DefaultConnectionManager.class);
	
	/**
	 * Holds one entry per spec, so a connection created for a spec already present replaces the
	 * older entry.
	 */
	private Map<BciConnectionSpec, ManagedConnection> connectionMap = new HashMap<BciConnectionSpec, ManagedConnection>();

	@Override
	public BciConnection allocateConnection(ManagedConnectionFactory managedConnectionFactory, BciConnectionSpec bciConnectionSpec)
			throws ResourceException {
		// Matching works on a HashSet copy of the cached values, so the factory cannot change the
		// map through it; a null result means no cached connection fits.
		ManagedConnection managedConnection = null;

		//
		// Get the pool of cached ManagedConnection objects.
		// 
		Collection<ManagedConnection> managedConnections = connectionMap.values();

		//
		// Ask the ManagedConnectionFactory to match a connection.
		//
		ManagedConnection matchedConnection = managedConnectionFactory.matchManagedConnections(new HashSet<ManagedConnection>(
				managedConnections), bciConnectionSpec);

		//
		// Check the results from the matching.
		// 
		if (matchedConnection != null) {
			managedConnection = matchedConnection;
		} else {
			//
			// If the matching fails, create a new managed connection and
			// cache it.
			//
			managedConnection = managedConnectionFactory.createManagedConnection(bciConnectionSpec);
			connectionMap.put(bciConnectionSpec, managedConnection);
		}

		//
		// Register ourselves as listener on the ManagedConnection.
		//
		managedConnection.addConnectionEventListener(this);
		logger.info("allocateConnection()", "BCI Connection Manager cache has [" + connectionMap.size() + "] connections");
		return managedConnection.getConnection();
	}


	@Override
	public void connectionClosed(ConnectionEvent event) {
		ManagedConnection connection = (ManagedConnection) event.getSource();
		logger.info("connectionClosed()", "BCI Connection Manager cache size [" + connectionMap.size() + "] BEFORE remove");
		Set<Entry<BciConnectionSpec, ManagedConnection>> entrySet = connectionMap.entrySet();
		for (Iterator<Entry<BciConnectionSpec, ManagedConnection>> itr = entrySet.iterator(); itr.hasNext();) {
			Entry<BciConnectionSpec, ManagedConnection> entry = itr.next();
			// The comparison is by identity, so only the exact connection that fired the event is
			// removed, and at most one entry.
			if (entry.getValue() == connection) {
				logger.info("connectionClosed()", "Removing BCI connection [" + entry.getKey() + "] from cache");
				// The entry is removed through the map rather than the iterator, and the break
				// right after it keeps the loop from advancing the iterator once the map has
				// changed.
				connectionMap.remove(entry.getKey());
				break;
			}
		}
		logger.info("connectionClosed()", "BCI Connection Manager cache size [" + connectionMap.size() + "] AFTER remove");
	}

	/**
	 * Error events do nothing, so the connection stays cached until a close event arrives.
	 */
	@Override
	public void connectionErrorOccurred(ConnectionEvent event) {
	}



}
