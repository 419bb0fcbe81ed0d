/*
 * Carries a close or error notice from a managed connection to its listeners: the connection
 * travels as the event source, and an int tells which of the two happened.
 */
package com.melvetor.ren.bs.bci.resource.spi;

import java.util.EventObject;

/**
 * ConnectionEvent
 * 
 * Event a managed connection sends to its listeners when it is closed or fails; the source is the
 * managed connection.
 */
public class ConnectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** An error occurred on the connection. */
	public static final int CONNECTION_ERROR_OCCURRED = 0;
	/** The connection was closed. */
	public static final int CONNECTION_CLOSED = 1;

	/**
	 * The constructor stores any int here without checking it against the two constants, so
	 * compare with them when reading it.
	 */
	private final int id;

	/**
	 * @param source the managed connection
	 * @param id CONNECTION_ERROR_OCCURRED or CONNECTION_CLOSED
	 */
	public ConnectionEvent(ManagedConnection source, int id) {
		super(source);
		this.id = id;
	}

	/**
	 * @return the kind of event
	 */
	public int getId() {
		return id;
	}
}
