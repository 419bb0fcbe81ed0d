/*
 * Lookup table from instrument command name to the fully qualified name of its handler bean, built
 * once in the constructor by prefixing each simple class name with HANDLER_PACKAGE.
 * getHandlerClassName resolves one command and uses the version only in its error message.
 * getHandlerTypeList returns every handler name in the order the entries were added.
 */
package com.melvetor.ren.devicecomm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The instrument message protocol: which handler processes each command the instruments send. A
 * handler is the Spring bean named by the full class name of its handler class; every version of
 * a command has the same handler.
 */
public class MessageProtocolConfig {

	/** Package of the message handlers. */
	public static final String HANDLER_PACKAGE = "com.melvetor.ren.messagebroker.handler.";

	/** The commands the instruments send (the names of their messages) and their handler classes. */
	private final Map<String, String> handlers = new LinkedHashMap<String, String>();

	/**
	 * Each add prefixes the package, so "CardData" maps to
	 * "com.melvetor.ren.messagebroker.handler.CardDataMessageHandler"; handler names do not always
	 * follow the command name (CardEjectedMsgHandler), so entries must be copied exactly.
	 */
	public MessageProtocolConfig() {
		add("CardData", "CardDataMessageHandler");
		add("CardEjected", "CardEjectedMsgHandler");
		add("CardInfo", "CardInfoHandler");
		add("CardInfoEnd", "CardInfoEndHandler");
		add("CardLoad", "CardLoadHandler");
		add("CardLoadFailed", "CardLoadFailedHandler");
		add("CardRejected", "CardRejectedHandler");
		add("CardmapRequest", "CardmapRequestHandler");
		add("CaroStatus", "CaroStatusHandler");
		add("EventMsg", "EventMsgHandler");
		add("FileRequest", "FileRequestHandler");
		add("FillerEvent", "FillerEventHandler");
		add("InstInfo", "InstInfoHandler");
		add("InstStatus", "InstStatusHandler");
		add("InstStatusCompact", "InstStatusCompactHandler");
		add("RequestChunk", "RequestChunkHandler");
		add("RexmitEnd", "RexmitEndHandler");
		add("TimeRequest", "TimeRequestHandler");
		add("TransferAborted", "TransferAbortedHandler");
		add("TransferTimeout", "TransferTimeoutHandler");
		add("VCRequest", "VCRequestHandler");
	}

	private void add(String cmdName, String handlerClass) {
		// A repeated command name would replace the earlier handler but keep the original position
		// in the LinkedHashMap.
		handlers.put(cmdName, HANDLER_PACKAGE + handlerClass);
	}

	/**
	 * @param cmdName the name of a command
	 * @param cmdVersion its version
	 * @return the bean name of the handler of the command
	 * @throws IllegalArgumentException if the command is unknown
	 */
	public String getHandlerClassName(String cmdName, String cmdVersion) {
		// The lookup is case-sensitive on the exact command name, and cmdVersion plays no part in
		// the choice.
		String handler = handlers.get(cmdName);
		if (handler == null) {
			throw new IllegalArgumentException("No handler for command " + cmdName + " version " + cmdVersion);
		}
		return handler;
	}

	/**
	 * @return the bean names of all the handlers
	 */
	public String[] getHandlerTypeList() {
		// The order follows the add calls because the map is a LinkedHashMap, and the array is a
		// fresh copy, so changing it leaves the table alone.
		return handlers.values().toArray(new String[handlers.size()]);
	}
}
