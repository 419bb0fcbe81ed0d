package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.ASTConfig;

/**
 * GenericDA interface definition for the AST Configuration domain object.
 */
public interface ASTConfigurationDA extends GenericDA<ASTConfig, Long> {

    /**
     * Since there should only be one AST configuration instance in the system, this method will verify that there is, as well as returning that
     * instance.
     * 
     * @return the single AST configuration instance in the system.
     */
    ASTConfig getSingleInstance();

}
