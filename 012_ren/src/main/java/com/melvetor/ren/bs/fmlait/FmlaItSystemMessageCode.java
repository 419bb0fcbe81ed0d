/*
 * Defines the FMLA-IT system message codes as shared static constants. Each constant has ERROR
 * severity and a reason string equal to its field name. The protected constructor limits new codes
 * to this class and its subclasses.
 */
package com.melvetor.ren.bs.fmlait;

import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessageCode;

public class FmlaItSystemMessageCode extends SystemMessageCode {

	private static final long serialVersionUID = 1L;

	protected FmlaItSystemMessageCode(MessageSeverity msgSeverity, String reason) {
		super(msgSeverity, reason);
	}

	/**
	 * Each constant is built once when the class loads, so every user of a code shares the same
	 * instance.
	 */
	public static final SystemMessageCode UNABLE_TO_CONNECT = new FmlaItSystemMessageCode(MessageSeverity.ERROR,
			"UNABLE_TO_CONNECT");

	// Unexpected errors sending to FMLA
	public static final SystemMessageCode UNABLE_TO_SEND_MODULE_IDENTIFIER = new FmlaItSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_SEND_MODULE_IDENTIFIER");
	/**
	 * The upload-side codes are split by what was being sent, so the log shows which kind of
	 * message failed.
	 */
	public static final SystemMessageCode UNABLE_TO_SEND_RESULTS = new FmlaItSystemMessageCode(MessageSeverity.ERROR,
			"UNABLE_TO_SEND_RESULTS");
	public static final SystemMessageCode UNABLE_TO_SEND_ISOLATE_STATE_CHANGE = new FmlaItSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_SEND_ISOLATE_STATE_CHANGE");
	public static final SystemMessageCode UNABLE_TO_SEND_CORE_STATUS = new FmlaItSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_SEND_CORE_STATUS");

	// When trying to download messages
	public static final SystemMessageCode UNABLE_TO_CONNECT_FOR_DOWNLOAD = new FmlaItSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_CONNECT_FOR_DOWNLOAD");
	/**
	 * The download codes split failures by stage (connecting, parsing, validating and processing),
	 * so the step that failed can be told apart.
	 */
	public static final SystemMessageCode UNABLE_TO_PARSE_DOWNLOAD_MESSAGE = new FmlaItSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_PARSE_DOWNLOAD_MESSAGE");
	public static final SystemMessageCode DOWNLOADED_MESSAGE_INVALID = new FmlaItSystemMessageCode(
			MessageSeverity.ERROR, "DOWNLOADED_MESSAGE_INVALID");
	public static final SystemMessageCode UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE = new FmlaItSystemMessageCode(
			MessageSeverity.ERROR, "UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE");

}
