package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionStrategy;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.domain.cassette.Cassette;

import org.springframework.beans.factory.ObjectFactory;

public class CassetteDefinitionFactoryResolver {

    private ObjectFactory defaultCassetteDefinitionFactory;
    private ObjectFactory flexPrepCassetteDefinitionFactory;

    /**
     * Determine which cassette definition strategy to be used with this cassette.
     * @param cassette an existing cassette
     * @return CassetteDefinitionStrategy
     */
    public CassetteDefinitionStrategy getCassetteDefinitionStrategy(Cassette cassette) {
        if (cassette != null && CassetteSourceEnum.WEBSCS == cassette.getSource()) {
            // The factory is asked for a strategy on every call, and its object must implement
            // CassetteDefinitionStrategy or the cast fails.
            return (CassetteDefinitionStrategy)flexPrepCassetteDefinitionFactory.getObject();            
        }
        return (CassetteDefinitionStrategy)defaultCassetteDefinitionFactory.getObject(); 
    }


    /**
     * @param defaultCassetteDefinitionFactory the defaultCassetteDefinitionFactory to set
     */
    public void setDefaultCassetteDefinitionFactory(ObjectFactory defaultCassetteDefinitionFactory) {
        this.defaultCassetteDefinitionFactory = defaultCassetteDefinitionFactory;
    }


    /**
     * @param flexPrepCassetteDefinitionFactory the flexPrepCassetteDefinitionFactory to set
     */
    public void setFlexPrepCassetteDefinitionFactory(ObjectFactory flexPrepCassetteDefinitionFactory) {
        this.flexPrepCassetteDefinitionFactory = flexPrepCassetteDefinitionFactory;
    }


    
}
