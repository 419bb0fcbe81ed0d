package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;

/**
 * Abstract implementation of {@link CassetteHandler} to use
 * as a base class for any cassette strategy that would like to use this framework but
 * implement only some subset of its methods. 
 *
 */
public abstract class AbstractCassetteHandler implements CassetteHandler {
    
    /**
     * One mapping info per handler instance. It stays null until setMappingInfo is called.
     */
    private CassetteMappingInfo mappingInfo;
    
    protected CassetteCreationBS cassetteCreationBS;
    
    public void setMappingInfo(CassetteMappingInfo mappingInfo) {
        this.mappingInfo = mappingInfo;
    }

    public CassetteMappingInfo getMappingInfo() {
        return mappingInfo;
    }
    
    /**
     * Delegates to the injected CassetteCreationBS, which must be set beforehand or this call
     * fails with a NullPointerException.
     */
    public void addAssay(Cassette cassette, Assay assay) {
        CassetteCreationBS cassetteBS = getCassetteCreationBS();
        cassetteBS.addAssay(cassette, assay);
    }
    
    public CassetteCreationBS getCassetteCreationBS() {
    	return cassetteCreationBS;
    }
    
    public void setCassetteCreationBS( CassetteCreationBS cassetteBS ) {
    	this.cassetteCreationBS = cassetteBS;
    }
}
