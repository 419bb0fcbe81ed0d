package com.melvetor.ren.bs.instrument;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.value.cassette.InstrumentClassificationInfo;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.domain.instrument.CarouselStatus;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.messagebroker.handler.CommandActionEnum;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;
import java.util.List;

/**
 * Instrument service that also takes part in end-of-day maintenance.
 */
public interface InstrumentBS extends BS, EndOfDayMaintenanceProcess {

	/**
	 *  Sending a message to instrument
	 *  
	 * @param instr
	 * @param message
	 * @throws UpdateBSException
	 */
	public void sendMessage(Instrument instr, Message message) throws UpdateBSException;

	/**
	 * Sending a message to instrument
	 * 
	 * @param configId
	 * @param message
	 * @throws UpdateBSException
	 */
	public void sendMessage(String configId, Message message) throws UpdateBSException;

	/**
	 * Sending a message to all instruments
	 */
	public void broadcast(Message message) throws SystemException;

	/**
	 * Process a message received from an instrument.
	 */
	public CommandActionEnum processMessage(String configId, Message message, InstrumentMessageHandlerCommandContext context);

	/**
	 * Update instrument of communication failure, update problem status.
	 * @param connectionId
	 * @param errorMsg
	 */
	public void commFailure(String connectionId, String errorMsg);

	/**
	 * Reported separately from commFailure; it carries the timeout interval instead of an error
	 * message.
	 */
	public void notifyCommunicationStall(String connectionId, Integer timeoutInterval);
	
	public void resetInstruments();

	/**
	 * Status history for one instrument within the begin to end range.
	 */
	public List<CarouselStatus> getInstrumentStatusHistory(Instrument instrument, Date begin, Date end);

	/**
	 * Hook from EndOfDayMaintenanceProcess; the overload below takes the workspace as a String
	 * instead of DataWorkspaceEnum.
	 */
	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException;
    public void endOfDayProcessing(String workspace) throws UpdateBSException;

	InstrumentClassificationInfo getClassification(Instrument instrument);
	
	public int [] getWavelengths(Instrument instrument);

	/**
	 * Lookups by database id or by serial number.
	 */
	Instrument getInstrumentById(long id);

	Instrument getInstrumentBySerialNumber(String serialNumber);

	List<Instrument> getAllInstruments();

	void adjustCardmapUsage(Message message, int adjustValue);
}
