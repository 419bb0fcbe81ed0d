/*
 * Thin handle that forwards messages to a BciRs232ManagedConnection; closing the handle only drops
 * its reference, so the managed connection's life is left to whoever holds it.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.bs.bci.rest.BciRs232ManagedConnection;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * Handle over an RS-232 managed connection that it never owns, so closing this handle never
 * closes the underlying connection.
 */
public class BciRs232Connection extends AbstractBciConnectionImpl {

	/**
	 * Set by the constructor and set to null by close; sendMessage always goes through this field.
	 */
	private BciRs232ManagedConnection managedConnection;

	public BciRs232Connection(BciRs232ManagedConnection managedConnection) {
		this.managedConnection = managedConnection;
	}

	/**
	 * Sends the message over the managed connection; after close() the handle can send no more.
	 */
	@Override
	public void sendMessage(String message) throws BciIOException {
		// Any BciIOException from the managed connection passes straight through to the caller.
		managedConnection.sendMessage(message);
	}

	@Override
	public void close() throws ResourceException {
		// Detach from the managedConnection without closing it.
		managedConnection = null;
	}
}
