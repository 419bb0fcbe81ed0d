/*
 * Defines the HLS error and warning codes as public constants, each built from a severity and a
 * reason string, and registers each one in a private static map under that same string. Static
 * initializers run top to bottom, so each constant is created just before the static block that
 * puts it into the map. getSystemMessageCodeByKey is the only reader of the map, so a code can be
 * looked up by its reason string only if its put line is present.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessageCode;

import java.util.HashMap;

/**
 * Every constant here has severity ERROR except MESSAGE_PROCESSED_WITH_INVALID_ISOLATE_INFO, which
 * is WARNING.
 */
public class HlsSystemMessageCode extends SystemMessageCode {

	/**
	 * Fixed serialization version for instances; keeping it constant lets serialized codes be read
	 * back after compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor is public, so code elsewhere can build codes that are never registered in
	 * the map and cannot be found by key.
	 */
	public HlsSystemMessageCode(final MessageSeverity msgSeverity, final String reasonCode) {
		super(msgSeverity, reasonCode);
	} // constructor

	/**
	 * This map must be declared above every constant, because a static block placed before this
	 * initializer would call put on a null map and fail class initialization.
	 */
	private static final HashMap<String, SystemMessageCode> hlsSystemMessageCodeMap = new HashMap<String, SystemMessageCode>();

	/*
	 * Put each HLS System Message Code in the map as you declare them.
	 */
	public static final SystemMessageCode UNABLE_TO_SEND_ACK_MSG = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"UNABLE_TO_SEND_ACK_MSG");
	static {
		// The key is written a second time as a literal, so it must match the reason string passed
		// to the constructor, or a lookup by reason code will miss.
		hlsSystemMessageCodeMap.put("UNABLE_TO_SEND_ACK_MSG", UNABLE_TO_SEND_ACK_MSG);
	} // static

	public static final SystemMessageCode UNABLE_TO_CONNECT = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"UNABLE_TO_CONNECT");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_CONNECT", UNABLE_TO_CONNECT);
	} // static

	public static final SystemMessageCode UNABLE_TO_SEND_RESULTS = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"UNABLE_TO_SEND_RESULTS");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_SEND_RESULTS", UNABLE_TO_SEND_RESULTS);
	} // static

	public static final SystemMessageCode UNABLE_TO_MAP_RESULT = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"UNABLE_TO_MAP_RESULT");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_MAP_RESULT", UNABLE_TO_MAP_RESULT);
	} // static

	public static final SystemMessageCode UNABLE_TO_SEND_QUERY_MESSAGE = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"UNABLE_TO_SEND_QUERY_MESSAGE");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_SEND_QUERY_MESSAGE", UNABLE_TO_SEND_QUERY_MESSAGE);
	} // static

	public static final SystemMessageCode UNABLE_TO_SEND_FAILED_REQUEST_MESSAGE = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_SEND_FAILED_REQUEST_MESSAGE");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_SEND_FAILED_REQUEST_MESSAGE", UNABLE_TO_SEND_FAILED_REQUEST_MESSAGE);
	} // static

	public static final SystemMessageCode UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE", UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE);
	} // static

	public static final SystemMessageCode DOWNLOADED_MESSAGE_EMPTY = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"DOWNLOADED_MESSAGE_EMPTY");
	static {
		hlsSystemMessageCodeMap.put("DOWNLOADED_MESSAGE_EMPTY", DOWNLOADED_MESSAGE_EMPTY);
	} // static

	public static final SystemMessageCode UNABLE_TO_PARSE_DOWNLOAD_MESSAGE = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_PARSE_DOWNLOAD_MESSAGE");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_PARSE_DOWNLOAD_MESSAGE", UNABLE_TO_PARSE_DOWNLOAD_MESSAGE);
	} // static

	public static final SystemMessageCode INVALID_TEST_REQUEST_TYPE = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"INVALID_TEST_REQUEST_TYPE");
	static {
		hlsSystemMessageCodeMap.put("INVALID_TEST_REQUEST_TYPE", INVALID_TEST_REQUEST_TYPE);
	} // static

	public static final SystemMessageCode INVALID_TEST_REQUEST_ACTION_CODE = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "INVALID_TEST_REQUEST_ACTION_CODE");
	static {
		hlsSystemMessageCodeMap.put("INVALID_TEST_REQUEST_ACTION_CODE", INVALID_TEST_REQUEST_ACTION_CODE);
	} // static

	public static final SystemMessageCode DUPLICATE_TEST_REQUEST = new HlsSystemMessageCode(MessageSeverity.ERROR,
			"DUPLICATE_TEST_REQUEST");
	static {
		hlsSystemMessageCodeMap.put("DUPLICATE_TEST_REQUEST", DUPLICATE_TEST_REQUEST);
	} // static

	public static final SystemMessageCode MESSAGE_PROCESSED_WITH_INVALID_ISOLATE_INFO = new HlsSystemMessageCode(
			MessageSeverity.WARNING, "MESSAGE_PROCESSED_WITH_INVALID_ISOLATE_INFO");
	static {
		// Registers the one WARNING-level code, using the same key-equals-reason-string pattern as
		// the ERROR codes.
		hlsSystemMessageCodeMap.put("MESSAGE_PROCESSED_WITH_INVALID_ISOLATE_INFO",
				MESSAGE_PROCESSED_WITH_INVALID_ISOLATE_INFO);
	} // static

	public static final SystemMessageCode UNABLE_TO_CANCEL_TEST_ORDER_NOT_FOUND = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_CANCEL_TEST_ORDER_NOT_FOUND");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_CANCEL_TEST_ORDER_NOT_FOUND", UNABLE_TO_CANCEL_TEST_ORDER_NOT_FOUND);
	} // static

	public static final SystemMessageCode UNABLE_TO_CANCEL_TEST_ORDER_IN_PROCESS = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_CANCEL_TEST_ORDER_IN_PROCESS");
	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_CANCEL_TEST_ORDER_IN_PROCESS", UNABLE_TO_CANCEL_TEST_ORDER_IN_PROCESS);
	} // static

	public static final SystemMessageCode UNABLE_TO_SEND_MESSAGE_TO_LIS = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_SEND_MESSAGE_TO_LIS");

	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_SEND_MESSAGE_TO_LIS", UNABLE_TO_SEND_MESSAGE_TO_LIS);
	} // static

	public static final SystemMessageCode UNABLE_TO_DELETE_TEST_ORDER = new HlsSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_DELETE_TEST_ORDER");

	static {
		hlsSystemMessageCodeMap.put("UNABLE_TO_DELETE_TEST_ORDER", UNABLE_TO_DELETE_TEST_ORDER);
	} // static

	/*
	 * Static accessor method to access an HlsSystemMessageCode by its key String value.
	 * For example:
	 * 
	 * systemMessageCodeByKey = HlsSystemMessageCode.getSystemMessageCodeByKey
	 * ( messageCodeKey )
	 * 		 
	 * @param messageCodeKey key to an HlsSystemMessageCode object
	 * 
	 * @return SystemMessageCode that matches the given key
	 */
	public static SystemMessageCode getSystemMessageCodeByKey(final String messageCodeKey) {
		// The map is filled only during class initialization, so this only reads it; an unknown
		// key or a null key returns null.
		return hlsSystemMessageCodeMap.get(messageCodeKey);
	} // getSystemMessageCodeByKey

}
