package com.melvetor.ren.ds.instrument;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.ren.common.value.instrument.message.Message;

/**
 * What every instrument data service offers: taking the messages the instruments send.
 */
public interface BaseInstrumentDS {

	/**
	 * Handles a message arrived from an instrument.
	 * 
	 * @param address the instrument (its serial number)
	 * @param message the message
	 * @throws DSInternalException if the message cannot be handled
	 */
	void newMessageArrived(String address, Message message) throws DSInternalException;

	/**
	 * Resets the instruments (none is communicating).
	 */
	void resetInstruments();
}
