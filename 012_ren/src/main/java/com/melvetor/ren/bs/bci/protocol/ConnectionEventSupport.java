/*
 * Passes connection events on to a set of registered listeners. Adding and removing listeners
 * locks the set. Each dispatch copies the set under that lock and calls the listeners outside it,
 * so a listener may register or remove listeners during a callback, and a RuntimeException from
 * one listener does not stop the rest.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Used to dispatch events to multiple listeners
 *  
 */

public class ConnectionEventSupport implements ConnectionEventListener {

	private static final CommonLogger logger = new CommonLogger(
			ConnectionEventSupport.class);

	/**
	 * A HashSet, so registering the same listener twice has no effect, and callback order is
	 * unspecified.
	 */
	private Set<ConnectionEventListener> callbackSet = new HashSet<ConnectionEventListener>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener#connectionClosed
	 * (com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent)
	 */
	public void connectionClosed(ConnectionEvent event) {
		Set<ConnectionEventListener> callbacks = null;
		synchronized (callbackSet) {
			// The copy lets callbacks run without the lock. A listener removed after the copy
			// still receives this event.
			callbacks = new HashSet<ConnectionEventListener>(callbackSet);
		}
		for (ConnectionEventListener callback : callbacks) {
			try {
				callback.connectionClosed(event);
			} catch (RuntimeException ex) {
				logger.fatal("connectionClosed()",
						"Caught RuntimeException during connectionClosed callback",
						ex);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener#connectionErrorOccurred
	 * (com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent)
	 */
	public void connectionErrorOccurred(ConnectionEvent event) {
		Set<ConnectionEventListener> callbacks = null;
		synchronized (callbackSet) {
			callbacks = new HashSet<ConnectionEventListener>(callbackSet);
		}
		for (ConnectionEventListener callback : callbacks) {
			try {
				callback.connectionErrorOccurred(event);
			} catch (RuntimeException ex) {
				logger.fatal("connectionErrorOccurred()",
						"Caught RuntimeException during connectionErrorOccurred callback",
						ex);
			}
		}
	}

	/**
	 * Add a callback to receive notification of connection events.
	 * 
	 * @param connectionEventListener
	 *            the callback object to receive notifications.
	 */
	public void addConnectionEventListener(ConnectionEventListener connectionEventListener)
	{
	    synchronized (callbackSet) {
	        callbackSet.add(connectionEventListener);
	    }
	}
	
	/**
	 * Removes a callback from this class.
	 * 
	 * @param connectionEventListener the callback to remove
	 */
	public void removeConnectionEventListener(ConnectionEventListener connectionEventListener)
	{
	    synchronized (callbackSet) {
	        // Removing a listener that was never added does nothing.
	        callbackSet.remove(connectionEventListener);
	    }
	}
}
