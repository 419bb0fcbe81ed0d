/*
 * Defines the client's message codes as shared constants, each pairing a severity with a reason
 * string equal to its constant name. Codes asking for confirmation are WARNING, rejected input is
 * ERROR, and plain notices are INFO. The codes fall into two groups: the general configuration
 * screens and the data-only update.
 */
package com.melvetor.ren.client.message;

import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessageCode;

/**
 * The message codes of the client screens (confirmations, input errors and outcomes shown to the
 * user). The reason of each code is its constant name, the key of its text in the message bundle
 * of this class.
 */
public class RenClientSystemMessageCode extends SystemMessageCode {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so codes are created only here or in subclasses; the reason passed must match a
	 * key of the bundle for its text to be found.
	 */
	protected RenClientSystemMessageCode(MessageSeverity severity, String reason) {
		super(severity, reason);
	}

	// General configuration
	public static final RenClientSystemMessageCode BENCH_DELETE_CONFIRM = new RenClientSystemMessageCode(MessageSeverity.WARNING, "BENCH_DELETE_CONFIRM");
	/**
	 * To keep the rule that the reason is the constant name, renaming a constant means changing
	 * its reason string and its bundle key too.
	 */
	public static final RenClientSystemMessageCode INSTRUMENT_DELETE_CONFIRM = new RenClientSystemMessageCode(MessageSeverity.WARNING, "INSTRUMENT_DELETE_CONFIRM");
	public static final RenClientSystemMessageCode EDIT_ORG_QTY_CONFIG_FMLA_IT_ENABLED = new RenClientSystemMessageCode(MessageSeverity.WARNING, "EDIT_ORG_QTY_CONFIG_FMLA_IT_ENABLED");
	public static final RenClientSystemMessageCode GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_DISABLED = new RenClientSystemMessageCode(MessageSeverity.WARNING, "GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_DISABLED");
	public static final RenClientSystemMessageCode GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_ENABLED = new RenClientSystemMessageCode(MessageSeverity.WARNING, "GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_ENABLED");
	public static final RenClientSystemMessageCode GEN_CONFIG_CONFIRM_FMLA_IT_ENABLED = new RenClientSystemMessageCode(MessageSeverity.WARNING, "GEN_CONFIG_CONFIRM_FMLA_IT_ENABLED");
	public static final RenClientSystemMessageCode GEN_CONFIG_CONFIRM_HL7_ENABLED = new RenClientSystemMessageCode(MessageSeverity.WARNING, "GEN_CONFIG_CONFIRM_HL7_ENABLED");
	/**
	 * The only INFO code of the configuration group: a notice, not a question or an error.
	 */
	public static final RenClientSystemMessageCode GEN_CONFIG_ISOLATE_TIME_TO_LIVE_MSG = new RenClientSystemMessageCode(MessageSeverity.INFO, "GEN_CONFIG_ISOLATE_TIME_TO_LIVE_MSG");
	public static final RenClientSystemMessageCode ORG_QTY_RESET_TO_DEFAULT = new RenClientSystemMessageCode(MessageSeverity.WARNING, "ORG_QTY_RESET_TO_DEFAULT");
	/**
	 * From here on, the configuration codes are ERROR: the input error codes.
	 */
	public static final RenClientSystemMessageCode ORGQTY_CANNOT_START_WITH_MOD = new RenClientSystemMessageCode(MessageSeverity.ERROR, "ORGQTY_CANNOT_START_WITH_MOD");
	public static final RenClientSystemMessageCode ORGQTY_DUPLICATE_CODE = new RenClientSystemMessageCode(MessageSeverity.ERROR, "ORGQTY_DUPLICATE_CODE");
	public static final RenClientSystemMessageCode ORGQTY_IS_EMPTY = new RenClientSystemMessageCode(MessageSeverity.ERROR, "ORGQTY_IS_EMPTY");
	public static final RenClientSystemMessageCode REN_CLIENT_BENCH_NAME_EMPTY = new RenClientSystemMessageCode(MessageSeverity.ERROR, "REN_CLIENT_BENCH_NAME_EMPTY");
	public static final RenClientSystemMessageCode REN_CLIENT_DUPLICATE_BENCH = new RenClientSystemMessageCode(MessageSeverity.ERROR, "REN_CLIENT_DUPLICATE_BENCH");

	// Data-only update
	public static final RenClientSystemMessageCode SUCCESSFUL_DATA_ONLY_UPDATE_MESSAGE = new RenClientSystemMessageCode(MessageSeverity.INFO, "SUCCESSFUL_DATA_ONLY_UPDATE_MESSAGE");
	/**
	 * The update's failure codes are ERROR and the success code above is INFO. The two version
	 * failures are separate codes, so each gets its own text.
	 */
	public static final RenClientSystemMessageCode FAILURE_DATA_ONLY_UPDATE_MESSAGE = new RenClientSystemMessageCode(MessageSeverity.ERROR, "FAILURE_DATA_ONLY_UPDATE_MESSAGE");
	public static final RenClientSystemMessageCode FAILURE_DATA_ONLY_UPDATE_SAME_VERSION_MESSAGE = new RenClientSystemMessageCode(MessageSeverity.ERROR, "FAILURE_DATA_ONLY_UPDATE_SAME_VERSION_MESSAGE");
	public static final RenClientSystemMessageCode FAILURE_DATA_ONLY_UPDATE_VERSION_MESSAGE = new RenClientSystemMessageCode(MessageSeverity.ERROR, "FAILURE_DATA_ONLY_UPDATE_VERSION_MESSAGE");
}
