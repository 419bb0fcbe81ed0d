package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.domain.cassette.Cassette;

/**
 * Abstract class for cassette mapping
 * <br>
 * In this implementation, the cassette is already created and we only map some information into the cassette if necessary
 *
 */
public abstract class AbstractCassetteMappingStrategy extends AbstractMappingStrategy  {


	/**
	 * Map cassette information into the cassette
	 * 
	 * @param cassette
	 * @param mappingInfo
	 */
    public abstract void mapCassetteInfo(Cassette cassette, CassetteMappingInfo mappingInfo);
        
}
