package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.ren.domain.instrument.Instrument;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the module identity fields. The fields are final and have no setters. The instruments list
 * is stored as given, so later changes made by the caller show through here.
 */
public class ModuleIdentifierInfo implements Serializable {
	
	private final String applicationIdentifier;
	private final String moduleType;
	private final String computerLocation;
	private final String facilityName;
	private final String computerName;
	private final String moduleVersion;
	private final List<Instrument> instruments;
	private final String serverUrl;
	
	/**
	 * ModuleIdentifierInfo constructor
	 * @param applicationIdentifier applicationIdentifier
	 * @param moduleType moduleType
	 * @param computerLocation computerLocation
	 * @param facilityName facilityName
	 * @param computerName computerName
	 * @param moduleVersion moduleVersion
	 * @param instruments instruments
	 * @param serverUrl serverUrl
	 */
	public ModuleIdentifierInfo(String applicationIdentifier,
			String moduleType, String computerLocation, String facilityName,
			String computerName, String moduleVersion, List<Instrument> instruments, String serverUrl) {
		this.applicationIdentifier = applicationIdentifier;
		this.moduleType = moduleType;
		this.computerLocation = computerLocation;
		this.facilityName = facilityName;
		this.computerName = computerName;
		this.moduleVersion = moduleVersion;
		this.instruments = instruments;
		this.serverUrl = serverUrl;
	}

	/**
	 * Gets the applicationIdentifier property passed as parameter of the constructor
	 * @return the application identifier
	 */
	public String getApplicationIdentifier() {
		return applicationIdentifier;
	}

	/**
	 * Gets the moduleType property passed as parameter of the constructor
	 * @return moduleType property
	 */
	public String getModuleType() {
		return moduleType;
	}

	/**
	 * Gets the computerLocation property passed as parameter of the constructor
	 * @return computerlocation property
	 */
	public String getComputerLocation() {
		return computerLocation;
	}

	/**
	 * Gets the facilityName property passed as parameter of the constructor
	 * @return the facility name property
	 */
	public String getFacilityName() {
		return facilityName;
	}

	/**
	 * Gets the computerName property passed as parameter of the constructor
	 * @return the computer name property
	 */
	public String getComputerName() {
		return computerName;
	}

	/**
	 * Gets the moduleVersion property passed as parameter of the constructor
	 * @return the moduleVersion property
	 */
	public String getModuleVersion() {
		return moduleVersion;
	}

	/**
	 * Gets the instruments property passed as parameter of the constructor
	 * @return the instruments property
	 */
	public List<Instrument> getInstruments() {
		return instruments;
	}

	/**
	 * @return the remote web GUI url, built from the serverUrl
	 */
	String getRemoteWebGuiUrl() {
		// Appends a fixed path to serverUrl with no separator handling. A serverUrl ending in "/"
		// gives a double slash, and a null serverUrl gives "null/vitek/viewer". The method is
		// package-private.
		return serverUrl + "/vitek/viewer";
	}

}
