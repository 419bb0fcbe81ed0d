/*
 * Hands out serial BCI connections by asking the connection manager to allocate one from the
 * managed connection factory for the given spec, and reports its link type as BCI serial.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.bs.bci.resource.spi.ConnectionManager;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * @see BciRs232Connection
 */
public class BciRs232ConnectionFactory implements BciConnectionFactory {

    private final ConnectionManager connMgr;

    private final ManagedConnectionFactory managedConnectionFactory;

    public BciRs232ConnectionFactory(ConnectionManager connMgr,
                                 ManagedConnectionFactory managedConnectionFactory) {
        this.connMgr = connMgr;
        this.managedConnectionFactory = managedConnectionFactory;
    }

    public BciConnection createConnection(final BciConnectionSpec connectionSpec)
            throws ResourceException {
        // The cast throws ClassCastException if the manager returns a connection of another type.
        return (BciRs232Connection) connMgr.allocateConnection(
                managedConnectionFactory, connectionSpec);
    }

    /**
     * @see com.melvetor.ren.bs.bci.protocol.BciConnectionFactory#getConnectionType()
     */
    public BciLinkTypeEnum getConnectionType() {
        return BciLinkTypeEnum.BCI_SERIAL;
    }
}
