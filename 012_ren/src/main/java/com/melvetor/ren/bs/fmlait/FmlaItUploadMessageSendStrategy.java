package com.melvetor.ren.bs.fmlait;

import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnector;

/**
 * How an upload message is put on the FMLA-IT bus.
 */
public interface FmlaItUploadMessageSendStrategy {

	/**
	 * @param conn the connector to the bus
	 * @param mm the message to send
	 * @throws BusCommunicationException if the bus refuses the message
	 */
	void sendFMLAMessage(FMLAConnector conn, FMLAMessage mm) throws BusCommunicationException;
}
