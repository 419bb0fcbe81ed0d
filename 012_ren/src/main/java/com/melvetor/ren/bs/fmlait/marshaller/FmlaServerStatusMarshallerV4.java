/*
 * Builds the same status message as the v1 marshaller, but on the v4 info-data root class,
 * labelled fmlait_any_any_InfoData version v4. The factory in this package maps it to both the v4
 * and v6 messaging versions, so v6 server status messages are also built by this class.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v1.info.InfoStatusXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyInfoDataXT;

import javax.xml.bind.JAXBException;

public class FmlaServerStatusMarshallerV4 extends AbstractFmlaMarshaller<ServerStatusInfo> {

	@Override
	public String marshal(ServerStatusInfo serverStatusInfo) throws JAXBException {
		return getXmlHelper().marshal(createServerStatusInfoXML(serverStatusInfo));
	}

	@Override
	public String getMessageType() {
		return "fmlait_any_any_InfoData";
	}

	@Override
	public String getMessageVersion() {
		return "v4";
	}

	/**
	 * Create info data for server status changes.
	 * @param serverStatusInfo server status
	 * @return server status data info
	 */
	protected FmlaitAnyAnyInfoDataXT createServerStatusInfoXML(ServerStatusInfo serverStatusInfo) {
		FmlaitAnyAnyInfoDataXT fmlaitAnyFmlaitInfoDataXT = new FmlaitAnyAnyInfoDataXT();
		// The status element is named "status" and carries the status code and module identity;
		// that identity's computer location and facility name are null, as set by
		// ServerStatusInfo.
		InfoStatusXT infoStatus = createInfoStatus("status", serverStatusInfo.getServerStatus().getCode(), serverStatusInfo.getModuleIdentifierInfo());
		fmlaitAnyFmlaitInfoDataXT.setStatus(infoStatus);
		return fmlaitAnyFmlaitInfoDataXT;
	}
}
