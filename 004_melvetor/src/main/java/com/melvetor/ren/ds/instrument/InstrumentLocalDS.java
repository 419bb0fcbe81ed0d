package com.melvetor.ren.ds.instrument;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.instrument.InstrumentStatusDetail;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryRequest;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryResponse;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;
import com.melvetor.ren.common.value.instrument.message.Message;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Local instrument data service. It adds status queries, status reports, messaging and summary
 * lookups to the base instrument operations.
 */
public interface InstrumentLocalDS extends BS, BaseInstrumentDS {

	/**
	 * Current status of one instrument chosen by its numeric id; the overload with no arguments
	 * returns the status of every instrument.
	 */
	InstrumentStatusDetail getCurrentInstrumentStatus(final long instrumentId) throws DSInternalException;

	/**
	 * Obtain the current status for all instruments
	 * 
	 * @return List<InstrumentStatusDetail> 
	 * @throws DSInternalException 
	 */
	List<InstrumentStatusDetail> getCurrentInstrumentStatus() throws DSInternalException;

	/**
	 * Returns the status history that matches the request; the same request type drives
	 * createInstrumentStatusHistoryReport.
	 */
	InstrumentStatusHistoryResponse getInstrumentStatusHistory(final InstrumentStatusHistoryRequest request) throws DSInternalException;

	/**
	 * Generate a report with the status of an instrument
	 * 
	 * @param instrumentInfo
	 * @return the RendererParams
	 * @throws RenDSInternalException 
	 * @throws ReadDSException 
	 */
	RendererParams createInstrumentStatusReport(final InstrumentInfo instrumentInfo) throws ReadDSException, RenDSInternalException;

	/**
	 * Generate a report with the status history of the instrument
	 * 
	 * @param request
	 * @return the RendererParams
	 * @throws RenDSInternalException
	 * @throws ReadDSException
	 */
	RendererParams createInstrumentStatusHistoryReport(final InstrumentStatusHistoryRequest request) throws ReadDSException, RenDSInternalException;

	/**
	 * Send a message to an instrument.<br/>
	 * 
	 * @param serialNumber the destination instrument serial number.
	 * @param message the message to send.
	 * @throws UpdateDSException on any data retrival or update error.
	 * @throws DSInternalException
	 */
	void sendMessage(String serialNumber, final Message message) throws UpdateDSException, DSInternalException;

	/**
	 * Broadcast a message to all instruments.<br/>
	 * 
	 * @param message the message to send.
	 * @throws UpdateDSException on any data retrival or update error.
	 * @throws DSInternalException
	 */
	void broadcast(final Message message) throws UpdateDSException, DSInternalException;
	
	/**
	 * Reads information for all instruments.
	 * 
	 * @return array of {@link InstrumentInfo}.
	 * @throws ReadDSException on any data retrieval error.
	 * @throws RenDSInternalException
	 */
	InstrumentInfo[] getInstrumentSummary() throws ReadDSException, RenDSInternalException;

	/**
	 * Reads information for the instrument with serial number.
	 * 
	 * @param serialNumber serial number of the instrument.
	 * @return a {@link InstrumentInfo} instance.
	 * @throws ReadDSException on any data retrieval error.
	 * @throws RenDSInternalException
	 */
	InstrumentInfo getInstrumentSummary(final String serialNumber) throws ReadDSException, RenDSInternalException;

	/**
	 * Perform a global end of day processing for instrument
	 * 
	 * @param instrumentSerialNumber
	 * @throws RenDSInternalException
	 * 
	 */
	void endOfDayProcessing(String instrumentSerialNumber) throws RenDSInternalException;

	/**
	 * Reads information for a bo handle.
	 * 
	 * @param boHandle the bo's handle.
	 * @return a {@link InstrumentInfo} instance.
	 * @throws RenDSInternalException on any data retrieval or conversion error.
	 */
	InstrumentInfo getInstrumentSummary(final BOHandle boHandle) throws RenDSInternalException;
	
	/**
	 * obtains a InstrumentSupportInfo object with the card physical support info
	 * @return a {@link InstrumentSupportInfo}
	 * @throws RenDSInternalException
	 * @throws ReadDSException
	 */
	InstrumentSupportInfo getCardPhysicalSupportInfo() throws RenDSInternalException, ReadDSException;

	/**
	 * This method takes the serial number as an int, unlike sendMessage and getInstrumentSummary,
	 * which take it as a String. It may throw either a read error or an internal error.
	 */
	InstrumentSupportInfo getNewCardmapAvailability(final int serialNumber) throws RenDSInternalException, ReadDSException;
	
	/**
	 * Reads information for all instruments with specific qualifications.
	 *
	 * @param subset the subset
	 * @return array of {@link InstrumentInfo}.
	 * @throws ReadDSException on any data retrieval error.
	 * @throws RenDSInternalException the ren ds internal exception
	 */
	InstrumentInfo[] getInstrumentSummary(final InstrumentInfo.INSTRUMENT_SUBSET subset) throws ReadDSException, RenDSInternalException;

}
