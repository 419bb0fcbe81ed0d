package com.melvetor.ren.ds.instrument;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.ren.common.value.instrument.message.Message;

import fr.melvetor.pepito.fwk.bs.Service;

import java.rmi.RemoteException;

/**
 * Remote contract for instrument events. Every method declares RemoteException. Only
 * newMessageArrived also reports service errors as DSInternalException. Instruments are identified
 * by serial number throughout.
 */
public interface bmx_InstrumentDSInt 
extends Service {

	/**
	 * Handles new messages arriving from an instrument
	 * @param serialNumber the instrument
	 * @param message the message received from the instrument
	 * @throws RemoteException RMI error
	 * @throws DSInternalException error arising from the service
	 */
	public void newMessageArrived(String serialNumber,Message message) 
	throws RemoteException,DSInternalException; 
	
	/**
	 * Resets the instruments.
	 * @throws RemoteException RMI error
	 */
	public void resetInstruments()
	throws RemoteException;
	
	/**
	 * Notifies of a communication failure
	 */
	public void commFailure( String serialNumber, String reason ) 
	throws RemoteException;
	
	/**
	 * Notifies of the communication stall for a specific instrument.
	 */
	public void notifyCommunicationStall( String instrumentSerialNumber, Integer secondsOfSilence )
	throws RemoteException;
}
