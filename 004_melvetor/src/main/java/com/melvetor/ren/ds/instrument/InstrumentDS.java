package com.melvetor.ren.ds.instrument;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * The instrument data service the device communication calls: messages, communication failures
 * and stalls of the instruments.
 */
public interface InstrumentDS extends BS, BaseInstrumentDS {

	/**
	 * Notifies a communication failure with an instrument.
	 * 
	 * @param address the instrument (its serial number)
	 * @param msgText the reason
	 */
	void commFailure(String address, String msgText);

	/**
	 * Notifies that an instrument has been silent for a while.
	 * 
	 * @param instrSerialNum the serial number of the instrument
	 * @param secondsSinceComm the seconds since its last communication
	 */
	void notifyCommunicationStall(String instrSerialNum, Integer secondsSinceComm);
}
