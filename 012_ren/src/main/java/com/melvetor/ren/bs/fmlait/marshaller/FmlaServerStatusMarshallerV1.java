/*
 * Builds a v1 info-data message reporting the server status. createServerStatusInfoXML puts a
 * single status element, built by the base class's createInfoStatus from the status code and
 * module identity, on a v1 root, and marshal hands that root to the base class's XML helper.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v1.FmlaitAnyFmlaitInfoDataXT;
import com.melvetor.fmlait.connectivity.message.v1.info.InfoStatusXT;

import javax.xml.bind.JAXBException;

public class FmlaServerStatusMarshallerV1 extends AbstractFmlaMarshaller<ServerStatusInfo> {

	@Override
	public String marshal(ServerStatusInfo serverStatusInfo) throws JAXBException {
		return getXmlHelper().marshal(createServerStatusInfoXML(serverStatusInfo));
	}

	@Override
	public String getMessageType() {
		// Differs from the v4 marshaller's "fmlait_any_any_InfoData" in type name as well as in
		// root element class.
		return "fmlait_any_fmlait_InfoData";
	}

	@Override
	public String getMessageVersion() {
		return "v1";
	}

	/**
	 * Create info data for server status changes.
	 * @param serverStatusInfo server status
	 * @return server status data info
	 */
	protected FmlaitAnyFmlaitInfoDataXT createServerStatusInfoXML(ServerStatusInfo serverStatusInfo) {
		FmlaitAnyFmlaitInfoDataXT fmlaitAnyFmlaitInfoDataXT = new FmlaitAnyFmlaitInfoDataXT();
		// The module identity comes from ServerStatusInfo, whose constructor leaves computer
		// location and facility name null.
		InfoStatusXT infoStatus = createInfoStatus("status", serverStatusInfo.getServerStatus().getCode(), serverStatusInfo.getModuleIdentifierInfo());
		fmlaitAnyFmlaitInfoDataXT.setStatus(infoStatus);
		return fmlaitAnyFmlaitInfoDataXT;
	}
}
