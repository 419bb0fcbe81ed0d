package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.IDConfig;

/**
 * GenericDA interface definition for the ID Configuration domain object.
 */
public interface IDConfigurationDA extends GenericDA<IDConfig, Long> {

    /**
     * Since there should only be one numeric ID configuration instance in the system, this method will verify that there is, as well as returning
     * that instance.
     * 
     * @return the single numeric ID configuration instance in the system.
     */
    IDConfig getSingleInstance();

}
