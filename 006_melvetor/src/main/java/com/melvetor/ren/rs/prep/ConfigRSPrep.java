/*
 * Exposes REST endpoints under "config" that read and write the prep cassette configuration and
 * report version and general configuration data. The cassette endpoints pass straight through to
 * the cassette data service. The plain version and general endpoints reuse the shared ConfigRS
 * resource. The prep version endpoint searches the component list of the first version record. The
 * compatible bridge version comes from a property that Spring loads from dce-bridge.properties on
 * the classpath.
 */
package com.melvetor.ren.rs.prep;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.domain.configuration.FlexPrepCassetteConfiguration;
import com.melvetor.ren.ds.config.FlexPrepCassetteConfigDS;
import com.melvetor.ren.ds.config.GeneralConfigDS;
import com.melvetor.ren.rs.ConfigRS;
import com.melvetor.ren.rs.JsonUtil;
import com.melvetor.ren.rs.RSValidationException;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Configuration resources for the prep instrument.
 */
@Path("config")
@Component
@PropertySource(value= {"classpath:/dce-bridge.properties"})
public class ConfigRSPrep {

	@Autowired
	private FlexPrepCassetteConfigDS flexPrepCassetteConfigDS;

	@Autowired
	private ConfigRS configRS;

	@Autowired
	private GeneralConfigDS configDS;

	@Autowired
	private Environment environment;

	@GET
	@Produces({MediaType.APPLICATION_JSON})
	@Path("fp-cassette")
	public FlexPrepCassetteConfiguration getFlexPrepCassetteConfigInfo() 
			throws DSInternalException, ReadDSException {

		return flexPrepCassetteConfigDS.getFlexPrepCassetteConfigInfo();
	}


	@PUT
	@Path("fp-cassette")
	public void setFlexPrepCassetteConfigInfo(FlexPrepCassetteConfiguration config)
			throws DSInternalException,ReadDSException {
		try {
			flexPrepCassetteConfigDS.setFlexPrepCassetteConfigInfo(config);
		}catch(ValidationException e) {
			// Validation failures from the data service are rethrown as RSValidationException,
			// keeping both the message and the original cause; the other declared exceptions
			// propagate unchanged.
			throw new RSValidationException(e.getMessage(),e);
		}

	}

	@GET
	@Produces({MediaType.APPLICATION_JSON})
	@Path("version")
	public VersionInfo[] getVersionInfo() throws RenDSInternalException, ReadDSException {
		return configRS.getVersionInfo();
	}

	@GET
	@Produces({MediaType.APPLICATION_JSON})
	@Path("version/prep")
	public String getPrepVersionInfo() throws RenDSInternalException, ReadDSException {
		// Only the first record returned by getVersionData is examined, so the code relies on that
		// array having at least one element.
		VersionInfo vinfo = configDS.getVersionData(false)[0];
		ComponentInfo[] infos = vinfo.getComponentList();
		
		for(ComponentInfo info : infos) {
			// The name comparison ignores case and the first matching component wins; if no
			// component matches, the loop ends and the product configuration's version is returned
			// instead.
			if(info.getComponentName().equalsIgnoreCase("VITEK 2 Systems Core")) {
				//We have the component record return it
				return JsonUtil.returnJsonString(info.getVersion());
			}
		}
		
		//We do not have the component listed return the product version string
		return JsonUtil.returnJsonString(vinfo.getProductConfig().getVersion());
	}
	
	@GET
	@Produces({MediaType.APPLICATION_JSON})
	@Path("general")
	public GeneralConfigInfo getGeneralConfigInfo() throws RenDSInternalException, ReadDSException {
		return configRS.getGeneralConfigInfo();
	}



	@GET
	@Produces({MediaType.APPLICATION_JSON})
	@Path("compatible-dce-bridge-version")
	public String getCompatibleDceBridgeVersion() {
		// If the property is not defined in the loaded sources, getProperty yields null, and that
		// null is passed on to JsonUtil.
		return JsonUtil.returnJsonString(this.environment.getProperty("dce.bridge.version"));
	}
}
