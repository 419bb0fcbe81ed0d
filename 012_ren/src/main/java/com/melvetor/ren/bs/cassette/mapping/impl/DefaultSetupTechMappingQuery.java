/*
 * Matches a setup tech code to a user in the technologist array supplied by the setter, comparing
 * the trimmed code with each user name while ignoring case and returning the first match or null.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.SetupTechMappingQuery;
import com.melvetor.ren.common.value.UserInfo;

public class DefaultSetupTechMappingQuery implements SetupTechMappingQuery {
	
	private static final CommonLogger logger = new CommonLogger(DefaultSetupTechMappingQuery.class);
	
	private UserInfo[] technologistList;
	
	public DefaultSetupTechMappingQuery() {
	}
	
	public void setTechnologistList(UserInfo[] technologistList) {
		this.technologistList = technologistList;
	}

	@Override
	public UserInfo getSetupTech(String setupTechCode) {
		if (setupTechCode == null) {
			return null;
		}
		
		String setupTech = setupTechCode.trim();
		
		// The array must be set before a non-null code arrives; a null code returns early without
		// reading it.
		for (int i = 0; i < technologistList.length; i++) {
			
			if(setupTech.equalsIgnoreCase(technologistList[i].getUserName())) {
				logger.debug("getSetupTech", "Tech found for tech code: " + setupTechCode + ". It is: "
						+ technologistList[i]);
				return technologistList[i];
			}		
		}
		logger.debug("getSetupTech", "Tech cannot found for tech code: " + setupTechCode);
		return null;
	}	
}
