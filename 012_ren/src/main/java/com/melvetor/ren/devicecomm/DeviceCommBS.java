package com.melvetor.ren.devicecomm;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.value.instrument.message.Message;

/**
 * Communication with the instruments (devices): sends a message to the instrument of a serial
 * number.
 */
public interface DeviceCommBS {

	/**
	 * @param serialNumber the serial number of the instrument
	 * @param message the message
	 * @throws SystemException if the message cannot be sent
	 */
	void sendMessage(String serialNumber, Message message) throws SystemException;
}
