/*
 * Instrument data service on the client side that forwards every call to a remote object of type
 * bmx_InstrumentDSInt obtained through RemoteBS. Each method looks up the remote object on every
 * call and invokes the matching remote method with the same arguments. A RemoteException is turned
 * into the exception built by the inherited exception helper, tagged with the method name.
 */
package com.melvetor.ren.ds.instrument;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.ren.common.value.instrument.message.Message;

import fr.melvetor.pepito.fwk.bs.RemoteBS;

import java.rmi.RemoteException;

/**
 * Instrument Data Service.
 */
public class InstrumentDSRemoteBSImpl extends RemoteBS implements InstrumentDS {

	@Override
	public void newMessageArrived(final String address, final Message message) throws DSInternalException {

		try {
			// The remote object is fetched again on each call rather than kept in a field.
			final bmx_InstrumentDSInt remoteBS = (bmx_InstrumentDSInt) castRemoteObject(bmx_InstrumentDSInt.class);
			remoteBS.newMessageArrived(address, message);

		} catch (final RemoteException e) {
			// The helper's result is thrown, so callers never receive the raw RemoteException.
			throw exception("newMessageArrived", e);
		}
	}
	
	@Override
	public void resetInstruments() {
		try {
			final bmx_InstrumentDSInt remoteBS = (bmx_InstrumentDSInt) castRemoteObject(bmx_InstrumentDSInt.class);
			remoteBS.resetInstruments();

		} catch (final RemoteException e) {
			throw exception("resetInstruments", e);
		}
	}

	@Override
	public void commFailure(final String address, final String msgText) {
		try {
			final bmx_InstrumentDSInt remoteBS = (bmx_InstrumentDSInt) castRemoteObject(bmx_InstrumentDSInt.class);
			remoteBS.commFailure(address, msgText);

		} catch (final RemoteException e) {
			throw exception("commFailure", e);
		}
	}

	@Override
	public void notifyCommunicationStall(final String instrSerialNum, final Integer secondsSinceComm) {
		try {
			final bmx_InstrumentDSInt remoteBS = (bmx_InstrumentDSInt) castRemoteObject(bmx_InstrumentDSInt.class);
			remoteBS.notifyCommunicationStall(instrSerialNum, secondsSinceComm);

		} catch (final RemoteException e) {
			throw exception("notifyCommunicationStall", e);
		}
	}
	
}
