/*
 * Offers text-level helpers for HL7 test-order messages carried as XML strings. getMessage
 * collects one message from a reader. findActionCode locates the two-character action code inside
 * a raw message, and getActionCode and setActionCode read or replace it in place with plain string
 * searches instead of parsing. The remaining helpers map request action codes to acknowledgement
 * codes, decide which codes are forwarded, mark a raw message as rejected with a comment, tag
 * marshalling exceptions with HL7 alarm details and build an accession number from specimen and
 * isolate tags.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBSImpl;
import com.melvetor.ren.common.enums.Hl7TestRequestActionCodeEnum;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;

public class HlsComHelper {
	/**
	 * Log records are written under the upload manager's class name rather than this class's.
	 */
	private static final Logger LOGGER = Logger.getLogger(HlsUploadMessageManagerBSImpl.class.getName());
	public static final String FMLAIT_END_TAG = "</ns2:fmlait_any_any_Request>";
	public static final String ACTION_CODE_TAG = "<actionCode>";
	public static final String CODE_TAG = "<code>";
	public static final String SPECIMEN_ID_START_TAG = "<specimenID>";
	public static final String SPECIMEN_ID_END_TAG = "</specimenID>";
	public static final String ISOLATE_NUMBER_START_TAG = "<isolateNumber>";
	public static final String ISOLATE_NUMBER_END_TAG = "</isolateNumber>";

	/**
	 * Read hl7 messages. Reading stops at a blank line, or after a line
	 * containing the </ns2:fmlait_any_any_Request> tag.
	 * 
	 * @param reader
	 * @return The complete HL7 message
	 * @throws IOException
	 */

	public String getMessage(BufferedReader reader) throws IOException {

		String fullMessage = "";
		String readLine = reader.readLine();
		// isBlank is true for null, so end of stream stops the loop as well; a blank or missing
		// first line gives "".
		while (!StringUtils.isBlank(readLine)) {
			LOGGER.info(readLine);
			// Lines are trimmed and joined with no separator, so the result is one line with no
			// line breaks.
			fullMessage = fullMessage + readLine.trim();
			if (readLine.contains(FMLAIT_END_TAG)) {
				break;
			}
			readLine = reader.readLine();
		}

		return fullMessage;
	}

	/**
	 * Returns the index of the first character inside the <code> element that follows
	 * <actionCode>, or -1 if none is found. For example, in "x<actionCode><code>NW</code>" the tag
	 * is at 1, <code> is found at 13, and 13+6 gives 19, the index of 'N'.
	 */
	static int findActionCode(String msg) {

		if (StringUtils.isEmpty(msg))
			return -1;

		int loc = msg.indexOf(ACTION_CODE_TAG);
		LOGGER.fine("Action code " + ACTION_CODE_TAG + " loc=" + loc);
		// The test is loc > 0, not >= 0, so a message that starts with <actionCode> counts as
		// having no action code.
		if (loc > 0) {
			loc = msg.indexOf(CODE_TAG, loc + ACTION_CODE_TAG.length());
			if (loc > 0) {
				loc += CODE_TAG.length();
			}
		}
		return loc;
	}

	public static String getActionCode(String msg) {

		String code = "";
		int loc = findActionCode(msg);
		if (loc > 0) {
			// Exactly two characters are taken; fewer than two left after the tag throws
			// StringIndexOutOfBoundsException.
			code = msg.substring(loc, loc + 2);
		}
		LOGGER.info("getActionCode: " + loc + ", code=" + code);
		return code;
	}

	public static String setActionCode(String code, String msg) {

		String updatedMsg = msg;
		int loc = findActionCode(msg);
		if (loc > 0) {
			String head = msg.substring(0, loc);
			// Assumes the old code is two characters long; a new code of a different length is
			// spliced in whole, while exactly two characters are dropped.
			String tail = msg.substring(loc + 2); // Skip old code
			updatedMsg = head + code + tail;
		}
		return updatedMsg;
	}

	/**
	 * @param requestXT
	 * @return The action code for the ack message per protocol
	 */
	public static String getMessageProcessingSuccessCodeForAck(TestOrderXT requestXT) {
		// Returns null when there is no usable action code, so the caller must treat a null ack
		// code as "none".
		if (requestXT == null || requestXT.getActionCode() == null
				|| StringUtils.isEmpty(requestXT.getActionCode().getCode())) {
			return null;
		}

		// Maps NEW to ACCEPTED, CANCELATION to CANCELED and DISCONTINUED to itself, ignoring case.
		if (Hl7TestRequestActionCodeEnum.NEW.getCode().equalsIgnoreCase(requestXT.getActionCode().getCode())) {
			return Hl7TestRequestActionCodeEnum.ACCEPTED.getCode();
		} else if (Hl7TestRequestActionCodeEnum.CANCELATION.getCode()
				.equalsIgnoreCase(requestXT.getActionCode().getCode())) {
			return Hl7TestRequestActionCodeEnum.CANCELED.getCode();
		} else if (Hl7TestRequestActionCodeEnum.DISCONTINUED.getCode()
				.equalsIgnoreCase(requestXT.getActionCode().getCode())) {
			return Hl7TestRequestActionCodeEnum.DISCONTINUED.getCode();
		}
		// Any other code is acknowledged unchanged
		LOGGER.info("Current code=" + requestXT.getActionCode().getCode());
		return requestXT.getActionCode().getCode();
	}

	/**
	 * Both the alarm source and the link name are set to the HL7 code, and the message identifier
	 * is stored in the unencoded-message field.
	 */
	public static void addHlsInfoToBciMarshallingException(BciMarshallingException e, String xmlIdentifier) {
		e.setBciAlarmSource(BciAlarmSourceEnum.HL7.getCode());
		e.setLinkName(BciAlarmSourceEnum.HL7.getCode());
		e.setUnencodedMessage(xmlIdentifier);
	}

	/**
	 * @param actionCode
	 * @return True if the requested action must be forwarded to the BCI
	 */
	public static boolean isActionCodeValid(String actionCode) {

		boolean forProcessing = false;

		// A null or empty code is never forwarded.
		forProcessing = !StringUtils.isEmpty(actionCode);

		if (forProcessing) {
			// Only NEW, CANCELATION and DISCONTINUED, in any letter case, are forwarded.
			forProcessing = Hl7TestRequestActionCodeEnum.NEW.getCode().equalsIgnoreCase(actionCode)
					|| Hl7TestRequestActionCodeEnum.CANCELATION.getCode().equalsIgnoreCase(actionCode)
					|| Hl7TestRequestActionCodeEnum.DISCONTINUED.getCode().equalsIgnoreCase(actionCode);
		}

		return forProcessing;
	}

	/**
	 * @param requestXT
	 * @return The action code for the ack message per protocol
	 */
	public static String getMessageProcessingRejectionCodeForAck(TestOrderXT requestXT) {
		if (requestXT == null || requestXT.getActionCode() == null
				|| StringUtils.isEmpty(requestXT.getActionCode().getCode())) {
			return null;
		}

		String actionCode = requestXT.getActionCode().getCode();
		// A cancel request, or one already marked canceled, is answered with UNABLE_TO_CANCEL;
		// every other code gets REJECTED.
		if (actionCode.equalsIgnoreCase(Hl7TestRequestActionCodeEnum.CANCELATION.getCode())
				|| actionCode.equalsIgnoreCase(Hl7TestRequestActionCodeEnum.CANCELED.getCode())) {
			return Hl7TestRequestActionCodeEnum.UNABLE_TO_CANCEL.getCode();
		}
		return Hl7TestRequestActionCodeEnum.REJECTED.getCode();
	}

	/**
	 * @param readLine
	 * @param msg
	 * @return Request with unprocessable status, and comment in the requesting
	 * link
	 */
	public static String setCodeToRejectIncomingRawMsg(String readLine, String msg) {
		String newRequestActionCode;
		String failedNewRequestActionCode;
		String cancelRequestActionCode;
		String failedCancelRequestActionCode;
		String commentElement;

		if (readLine == null) {
			return null;
		}

		newRequestActionCode = ACTION_CODE_TAG + CODE_TAG + Hl7TestRequestActionCodeEnum.NEW.getCode() + "</code>";
		failedNewRequestActionCode = ACTION_CODE_TAG + CODE_TAG + Hl7TestRequestActionCodeEnum.REJECTED.getCode()
				+ "</code>";
		cancelRequestActionCode = ACTION_CODE_TAG + CODE_TAG + Hl7TestRequestActionCodeEnum.CANCELATION.getCode()
				+ "</code>";
		failedCancelRequestActionCode = ACTION_CODE_TAG + CODE_TAG + Hl7TestRequestActionCodeEnum.UNABLE_TO_CANCEL.getCode()
				+ "</code>";
		commentElement = "<comment></comment>";
		
		// Only the exact, case-sensitive forms "<actionCode><code>CODE</code>" are rewritten; the
		// pattern is treated as a regular expression, and an action code laid out differently or
		// with whitespace between the tags is left unchanged.
		readLine = readLine.replaceAll(newRequestActionCode, failedNewRequestActionCode);
		readLine = readLine.replaceAll(cancelRequestActionCode, failedCancelRequestActionCode);
		// The comment text is inserted literally, not as a regex replacement
		readLine = readLine.replaceAll(commentElement, Matcher.quoteReplacement("<comment>" + msg + "</comment>"));

		// Only an empty "<comment></comment>" element receives the text; a null msg is written as
		// the literal text "null".
		return readLine;
	}

	/**
	 * @param xmlMessage
	 * @return Returns an externally identifiable accession number for the message
	 */
	public static String getAccessionNumber(String xmlMessage) {
		int beginIndex;
		int endIndex;
		String specimenId = "";
		String isolateNumber = "";

		// Uses the first start tag and first end tag found; a missing tag or null input leaves
		// that part empty.
		beginIndex = StringUtils.indexOf(xmlMessage, SPECIMEN_ID_START_TAG);
		endIndex = StringUtils.indexOf(xmlMessage, SPECIMEN_ID_END_TAG);

		if (beginIndex != -1 && endIndex != -1) {
			specimenId = StringUtils.substring(xmlMessage, beginIndex + SPECIMEN_ID_START_TAG.length(), endIndex);
		}

		beginIndex = StringUtils.indexOf(xmlMessage, ISOLATE_NUMBER_START_TAG);
		endIndex = StringUtils.indexOf(xmlMessage, ISOLATE_NUMBER_END_TAG);

		if (beginIndex != -1 && endIndex != -1) {
			isolateNumber = StringUtils.substring(xmlMessage, beginIndex + ISOLATE_NUMBER_START_TAG.length(), endIndex);
		}

		// For example, "<specimenID>S1</specimenID><isolateNumber>2</isolateNumber>" gives "S1-2";
		// with neither tag present the result is "-".
		return specimenId + "-" + isolateNumber;

	}

}
