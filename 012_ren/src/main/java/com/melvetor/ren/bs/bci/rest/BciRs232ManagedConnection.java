/*
 * Joins a managed connection with a transport and adds the name of its RS-232 link.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.ren.bs.bci.protocol.Transport;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnection;

public interface BciRs232ManagedConnection extends ManagedConnection, Transport {

    public String getLinkName();
}
