package com.melvetor.ren.bs.bci.resource.spi;

import java.util.EventListener;

/**
 * ConnectionEventListener
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface ConnectionEventListener extends EventListener {
	/**
	 * Connection close action event.
	 * 
	 * @param evt
	 *            the connection event
	 */
	public void connectionClosed(ConnectionEvent evt);

	/**
	 * Connection error action event.
	 * 
	 * @param event
	 *            the connection event
	 */
	public void connectionErrorOccurred(ConnectionEvent event);
}
