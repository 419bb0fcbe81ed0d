package com.melvetor.ren.ds.extcomm;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Interface used for enabling/disabling all external communications.
 */
public interface ExternalCommunicationDS extends BS {
    /**
     * Starts all communication functionality required to be running with any of the LIS Servers
     * @param config holder for the parameters
     * @throws RenDSInternalException on startup and internal error
     * @throws ReadDSException on error reading data
     */
    void startExternalCommunications(GeneralConfigInfo config) throws RenDSInternalException, ReadDSException;
    
    /**
     * Stops all communication functionality running with any of the LIS Servers
     */
    void stopExternalCommunications();
    
    /**
     * Gets the specific strategy for the communication with an external system. Underlying strategies can be BCI, FMLAIt, HLS, etc.
     * @return the strategy
     */
    ExternalCommunicationsStrategy getCommStrategy();
    
    /**
     * Gets the current external communication mode.
     * @return the external communication mode.
     */
    ExtCommunicationOptionEnum getExternalCommunicationMode();
}
