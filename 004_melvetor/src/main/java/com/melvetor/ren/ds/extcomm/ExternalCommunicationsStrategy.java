package com.melvetor.ren.ds.extcomm;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;

/**
 * Interface used for defining external communication interfaces.
 */
public interface ExternalCommunicationsStrategy {
    /**
     * Starts external communication functionality
     * @param config configuration values needed for communication startup
     * @throws RenDSInternalException on error that causes us to be unable to start the communications.
     * @throws ReadDSException on error reading data
     */
    void startCommunications(GeneralConfigInfo config) throws RenDSInternalException, ReadDSException;
    
    /**
     * Stops external communication functionality
     */
    void stopCommunications();
    
    /**
     * Returns the current external communication mode for the specific strategy
     * @return the current external communication mode for the specific strategy
     */
    public ExtCommunicationOptionEnum getExternalCommunicationMode();
}
