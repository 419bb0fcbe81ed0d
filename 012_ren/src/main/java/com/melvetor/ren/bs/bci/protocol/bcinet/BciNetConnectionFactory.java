/*
 * Supplies BCI_NET connections by handing each caller's connection spec, together with the managed
 * connection factory, to a ConnectionManager for allocation. getConnectionType reports BCI_NET,
 * which QueueManagementTask passes on when it looks up the upload messages to send through this
 * factory.
 */
package com.melvetor.ren.bs.bci.protocol.bcinet;

import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionManager;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

public class BciNetConnectionFactory implements BciConnectionFactory {
    /**
     * The connection manager used to allocate connections.
     */
    private final ConnectionManager connMgr;
    
    /**
     * The physical connection (factory).
     */
    private final ManagedConnectionFactory managedConnectionFactory;
    
    public BciNetConnectionFactory(ConnectionManager connMgr, 
            ManagedConnectionFactory managedConnectionFactory) {
        this.connMgr = connMgr;
        this.managedConnectionFactory = managedConnectionFactory;
    }
    
    @Override
    public BciConnection createConnection(BciConnectionSpec connectionSpec) throws ResourceException {
        // No checks are made here, so any ResourceException raised while the connection manager
        // allocates the connection passes straight to the caller.
        return connMgr.allocateConnection(managedConnectionFactory, connectionSpec);
    }
    
    @Override
    public BciLinkTypeEnum getConnectionType() {
        return BciLinkTypeEnum.BCI_NET;
    }

}
