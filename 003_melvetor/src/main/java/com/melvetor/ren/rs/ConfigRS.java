/*
 * Spring component through which REST resources read the software versions and the general
 * configuration. Each call goes straight to the injected general configuration service, with
 * nothing cached here, so every read gives the service's current answer. The service's exceptions
 * reach the caller unchanged.
 */
package com.melvetor.ren.rs;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.ds.config.GeneralConfigDS;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The configuration read by the REST resources: software versions and general configuration,
 * from the general configuration service. The resources of the instruments (ConfigRSPrep)
 * answer with it.
 */
@Component
public class ConfigRS {

	@Autowired
	private GeneralConfigDS configDS;

	/**
	 * @return the versions of the installed software (product and components)
	 */
	public VersionInfo[] getVersionInfo() throws RenDSInternalException, ReadDSException {
		// Passes false as the service's flag argument and returns the service's array as it is.
		return configDS.getVersionData(false);
	}

	/**
	 * @return the general configuration
	 */
	public GeneralConfigInfo getGeneralConfigInfo() throws RenDSInternalException, ReadDSException {
		return configDS.getGeneralConfigData();
	}
}
