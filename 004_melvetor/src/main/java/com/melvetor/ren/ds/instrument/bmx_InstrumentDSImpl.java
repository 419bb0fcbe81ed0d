/*
 * Exposes four instrument notifications as a remote service that resolves the actual InstrumentDS
 * by name from the BSContainer on every call and forwards to it. The service is registered under
 * the InstrumentDSRemoteBSImpl class name, and that same name is used for each lookup.
 */
package com.melvetor.ren.ds.instrument;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.ren.common.value.instrument.message.Message;

import fr.melvetor.pepito.fwk.bs.BSContainer;
import fr.melvetor.pepito.fwk.bs.BSErrorException;
import fr.melvetor.pepito.fwk.bs.ServiceImpl;
import fr.melvetor.pepito.fwk.exception.runtime.NoSuchServiceException;

import java.rmi.RemoteException;

public class bmx_InstrumentDSImpl
extends ServiceImpl 
implements bmx_InstrumentDSInt {

	public bmx_InstrumentDSImpl() throws RemoteException {
		// The name given here is what getName() returns later, so it decides which container entry
		// getBS resolves.
		super(InstrumentDSRemoteBSImpl.class.getName());
	}

	InstrumentDS getBS() {
		try {
			// The container entry is cast to InstrumentDS, so the service registered under this
			// name must implement it.
			return (InstrumentDS) BSContainer.getContainer().getBS(getName());
		}
		catch(BSErrorException ex) {
			// A lookup failure becomes an unchecked NoSuchServiceException, so the forwarding
			// methods need not declare it.
			throw new NoSuchServiceException("Cannot find BS ["+getName()+"]",ex);	
		}
	}


	@Override
	public void newMessageArrived(String serialNumber,Message message) 
	throws RemoteException,DSInternalException {
		getBS().newMessageArrived(serialNumber, message);
	}

	@Override
	public void resetInstruments() throws RemoteException {
		getBS().resetInstruments();		
	}

	@Override
	public void commFailure(String serialNumber, String reason)
	throws RemoteException {
		getBS().commFailure( serialNumber, reason );
	}

	@Override
	public void notifyCommunicationStall(String serialNumber,Integer secondsOfSilence) 
	throws RemoteException {
		getBS().notifyCommunicationStall( serialNumber, secondsOfSilence );
	}



}
