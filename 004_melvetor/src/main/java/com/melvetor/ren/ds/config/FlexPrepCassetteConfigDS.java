package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.configuration.FlexPrepCassetteConfiguration;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * FlexPrepCassetteConfigDS.
 * Exposes the Flex-Prep cassette configuration BS to the FWK
 *
 */
public interface FlexPrepCassetteConfigDS extends BS {
    /**
     * Get flexprep cassette configuration data
     * @return the flexprep cassette configuration data (or null if the flexprep
     *          config has not been set up or is not valid).
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    FlexPrepCassetteConfiguration getFlexPrepCassetteConfigInfo() throws ReadDSException, RenDSInternalException;

    /**
     * Set flexprep cassette configuration data
     * @param info flexprep cassette configuration data to set
     * @throws ValidationException
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    void setFlexPrepCassetteConfigInfo(FlexPrepCassetteConfiguration info)
            throws ValidationException, ReadDSException, RenDSInternalException;
}
