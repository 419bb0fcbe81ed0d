package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.GeneralConfiguration;

/**
 * GenericDA interface definition for the General Configuration domain object.
 */
public interface GeneralConfigurationDA extends GenericDA<GeneralConfiguration, Long> {

    /**
     * Since there should only be one general configuration instance in the system, this method will verify that there is, as well as returning
     * that instance.
     * 
     * @return the single general configuration instance in the system.
     */
    GeneralConfiguration getSingleInstance();

}
