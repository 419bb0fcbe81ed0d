package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.FlexPrepCassetteConfiguration;

/**
 * GenericDA interface for flex prep cassette configuration
 */
public interface FlexPrepCassetteConfigurationDA extends GenericDA<FlexPrepCassetteConfiguration, Long> {

    /**
     * Gets a single flex prep cassette configuration from the db
     * 
     * @param username the current user name
     * @return the flex prep cassette configuration
     */
    FlexPrepCassetteConfiguration getFlexPrepCassetteConfiguration(String username);

    /**
     * Sets flex prep cassette configuration into the db
     * 
     * @param flexPrepCassetteConfiguration the configuration
     * @param username the current user name
     */
    void setFlexPrepCassetteConfiguration(FlexPrepCassetteConfiguration flexPrepCassetteConfiguration, String username);
}
