package com.melvetor.ren.bs.hls;

import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaMarshaller;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.xml.bind.JAXBException;

/**
 * Manages outgoing HL7 messages.
 * <br>
 */
public interface HlsUploadMessageManagerBS extends BS {
	/**
	 * Sends results (ID and/or AST's) to HL7.
	 * 
	 * @param dataMgmtInfo Contains the results that are being sent to HL7.
	 * @return boolean flag stating whether results were sent to LIS.
	 * @throws DataManagementCompositeException Thrown if there is a problem sending the results.
	 */
	boolean sendResults(DataManagementUpdateInfo dataMgmtInfo) throws DataManagementCompositeException;

	/**
	 * Sends a message to HL7, requesting work from the given specimen.
	 * 
	 * @param specimenId The specimen ID to request work for.
	 */
	void queryBySpecimenId(String specimenId);

	/**
	 * Sends a message to HL7, requesting work from the given specimen and isolate number.
	 * 
	 * @param specimenId The specimen ID to request work for.
	 * @param isolateNumber The isolate number to request work for.
	 */
	void queryBySpecimenIdIsolateNumber(String specimenId, String isolateNumber);

	/**
	 * @param dataMgmtUpdateInfo
	 * @param marshaller
	 * @throws JAXBException
	 * @throws UnknownHostException
	 * @throws IOException
	 * @throws EmptyHLSMessageException 
	 */
	void sendResult(DataManagementUpdateInfo dataMgmtUpdateInfo,
			AbstractFmlaMarshaller<DataManagementUpdateInfo> marshaller) throws JAXBException, UnknownHostException,
			IOException, EmptyHLSMessageException;
}
