/*
 * Creates connections that persist each outgoing message under the spec's link name instead of
 * sending it, building a new BciQueuedConnectionImpl on every call.
 */
package com.melvetor.ren.bs.bci.queue;

import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

public class BciQueuedConnectionFactory implements BciConnectionFactory {

    @Override
    public BciConnection createConnection(BciConnectionSpec connectionSpec) throws ResourceException {
        BciQueuedConnectionImpl conn = new BciQueuedConnectionImpl(connectionSpec.getLinkName());
        return conn;
    }

    @Override
    public BciLinkTypeEnum getConnectionType() {
        // Callers receive null rather than a link type from this factory.
        return null;
    }

}
