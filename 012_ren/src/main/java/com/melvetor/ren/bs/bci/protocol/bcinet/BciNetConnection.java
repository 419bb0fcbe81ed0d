/*
 * Adapts a DefaultBciNetManagedConnection to the AbstractBciConnectionImpl contract. sendMessage
 * forwards each message to the managed connection, and close only drops this object's reference,
 * so the managed connection itself stays open.
 */
package com.melvetor.ren.bs.bci.protocol.bcinet;

import com.melvetor.ren.bs.bci.protocol.AbstractBciConnectionImpl;
import com.melvetor.ren.bs.bci.rest.bcinet.DefaultBciNetManagedConnection;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

public class BciNetConnection extends AbstractBciConnectionImpl {

    private DefaultBciNetManagedConnection managedConnection;

    public BciNetConnection(DefaultBciNetManagedConnection managedConnection) {
        this.managedConnection = managedConnection;
    }

    @Override
    public void sendMessage(String message) throws BciIOException {
        // Once close has run, managedConnection is null, so a later send does not reach the
        // managed connection.
        managedConnection.sendMessage(message);

    }

    @Override
    public void close() throws ResourceException {
        // Detach from the managedConnection without closing it.
        managedConnection = null;
    }

}
