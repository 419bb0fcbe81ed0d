/*
 * Fills in a cassette's technologist from the setup tech ID in its mapping info, using the
 * injected query to find the matching user. When a user is found, its user name and full name are
 * stored. Otherwise the cassette gets "???" as the name, alongside the raw ID from the mapping
 * info.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.AbstractCassetteMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.cassette.mapping.SetupTechMappingQuery;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.domain.cassette.Cassette;

public class SetupTechNameMappingStrategy extends AbstractCassetteMappingStrategy{
	
	private static final CommonLogger logger = new CommonLogger(SetupTechNameMappingStrategy.class);

	private SetupTechMappingQuery mappingQuery;
	
	 public void setMappingQuery(
			SetupTechMappingQuery mappingQuery) {
		this.mappingQuery = mappingQuery;
	}

	@Override
	 public void mapCassetteInfo(Cassette cassette, CassetteMappingInfo mappingInfo){
		String techId = mappingInfo.getSetupTechID();
		UserInfo techUser = mappingQuery.getSetupTech(techId);
		
		String techFullName;
		if(techUser == null){
			logger.debug("mapCassetteInfo", "Tech name does not map. Populate the cassette tech name filed with ???");
			techFullName = "???";    
		}
		else
		{
			logger.debug("mapCassetteInfo", "Tech name maps. the tech id is: " 
				+ techUser.getUserName());
			// On a match the stored ID becomes the user's user name, which may differ from the ID
			// given in the mapping info.
			techId = techUser.getUserName();
			techFullName = techUser.getFullName();
			logger.debug("mapCassetteInfo", "Tech name maps. the tech full name is: " 
					+ techFullName);
		}
		cassette.setTechnologist(techFullName, techId);
	}

}
