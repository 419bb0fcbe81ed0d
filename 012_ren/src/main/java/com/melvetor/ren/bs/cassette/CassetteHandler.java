package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;

/**
 * Interface for handling incoming cassette and determining whether auto-deferral or auto-definition
 * should occur.
 */
public interface CassetteHandler {
	
    /**
     * Sets the cassette mapping info.
     * @param mappingInfo cassette mapping info.
     */
    public void setMappingInfo(CassetteMappingInfo mappingInfo);
    
    /**
     * Returns the cassette mapping info.
     * @return cassette mapping info.
     */
    public CassetteMappingInfo getMappingInfo();
	
    /**
     * Handles incoming cassette.
     * @param cassette cassette
     * @throws SystemException if cassette I/F fails
     */
    public void finalizeCassetteLoading(Cassette cassette) throws SystemException;
	
    /**
     * Adds the assay to the cassette.
     * @param cassette cassette to add assay to
     * @param assay assay to add
     */
    public void addAssay(Cassette cassette, Assay assay);
}
