// Stand-in for the device communication server (DeviceComm) and its HTTP client (bean devCommHttpClient): no
// instrument is attached here, so a message sent to an instrument is logged and kept, per serial number, in the
// order sent.
package com.melvetor.ren.devicecomm;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.instrument.message.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceCommStandIn implements DeviceCommBSExtended {

	private static final CommonLogger LOGGER = new CommonLogger(DeviceCommStandIn.class);

	private final Map<String, List<Message>> sent = new ConcurrentHashMap<String, List<Message>>();

	@Override
	public void sendMessage(String serialNumber, Message message) {
		LOGGER.info("sendMessage", "To instrument " + serialNumber + ": " + message.getOriginalMessageString());
		getSentMessages(serialNumber).add(message);
	}

	/**
	 * @return the messages sent to the instrument of this serial number
	 */
	public List<Message> getSentMessages(String serialNumber) {
		return sent.computeIfAbsent(serialNumber, k -> Collections.synchronizedList(new ArrayList<Message>()));
	}

	@Override
	public void registerWithShutdownMonitor() {
		// no shutdown monitor here
	}
}
