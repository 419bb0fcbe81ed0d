package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.CommonKBConfig;

/**
 * GenericDA interface definition for the Common KB Configuration domain object.
 */
public interface CommonKBConfigurationDA extends GenericDA<CommonKBConfig, Long> {

    /**
     * Since there should only be one common KB configuration instance in the system, this method will verify that there is, as well as returning
     * that instance.
     * 
     * @return the single common KB configuration instance in the system.
     */
    CommonKBConfig getSingleInstance();

}
