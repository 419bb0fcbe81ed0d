package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.ren.domain.instrument.Instrument;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs a server status with the module identity, for the server status marshallers.
 */
public class ServerStatusInfo implements Serializable {

	private ModuleIdentifierInfo moduleIdentifierInfo;
	private ServerStatusEnum serverStatus;

	/**
	 * ServerStatusInfo constructor.
	 * @param serverStatus serverStatus
	 * @param applicationIdentifier applicationIdentifier
	 * @param moduleType moduleType
	 * @param computerName computerName
	 * @param moduleVersion moduleVersion
	 * @param instruments instruments
	 * @param serverUrl serverUrl
	 */
	public ServerStatusInfo(ServerStatusEnum serverStatus, String applicationIdentifier, String moduleType,
			String computerName, String moduleVersion, List<Instrument> instruments, String serverUrl) {

		// Location and facility name are always null here, so server status messages never carry
		// them.
		this.moduleIdentifierInfo  = new ModuleIdentifierInfo(applicationIdentifier, moduleType, null, null, computerName,
				moduleVersion, instruments, serverUrl);
		this.serverStatus = serverStatus;
	}

	/**
	 * Gets the moduleIdentifierInfo property
	 * @return the moduleIdentifierInfo property
	 */
	public ModuleIdentifierInfo getModuleIdentifierInfo() {
		return moduleIdentifierInfo;
	}

	/**
	 * Gets the serverStatus property
	 * @return the serverStatus property
	 */
	public ServerStatusEnum getServerStatus() {
		return serverStatus;
	}
}
