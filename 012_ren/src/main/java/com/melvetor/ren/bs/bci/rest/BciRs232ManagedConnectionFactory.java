/*
 * Extends the managed connection factory contract so callers can list the RS-232 managed
 * connections the factory currently holds.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.ren.bs.bci.resource.spi.ManagedConnectionFactory;

public interface BciRs232ManagedConnectionFactory extends ManagedConnectionFactory
{
    public BciRs232ManagedConnection[] getCurrentConnections();
}
