package com.melvetor.ren.bs.bci;

import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnection;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;

/** Synchronizes the server-side BciConfiguration object with the corresponding
 *  BCI configuration file information. */
public interface BciConfigurationSynchronizer {

    /** Synchronizes the server-side BciConfiguration object with the corresponding
     *  BCI configuration file information.
     *  @param bciLinkAdminManagedConnection connection to the BCI configuration file
     *  to synchronize with.
     *  @throws BciIOException if the synchronization fails
     */
    void synchronize(BciLinkAdminManagedConnection bciLinkAdminManagedConnection)

            throws BciIOException;
}
