/*
 * Template for writing an instrument message as delimited text: marshall writes the four header
 * fields and then hands the same builder to the subclass's marshallFields. Both the header and the
 * body go through append, which places the delimiter and strips it from the values, so subclasses
 * only decide how the body fields are formed.
 */
package com.melvetor.ren.devicecomm.marshall;

import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.devicecomm.exception.MarshallingException;

/**
 * Writes an instrument message as the pipe-delimited text of the instrument interchange format:
 * the header (command name, command version, source name, serial number), then the fields of the
 * message.
 */
public abstract class AbstractMessageMarshaller {

	/** Delimiter of the fields. */
	public static final char FIELD_DELIMITER = '|';

	/**
	 * @param message the message
	 * @return its text
	 * @throws MarshallingException if a field cannot be written
	 */
	public String marshall(Message message) throws MarshallingException {
		// The header order is fixed: command CardLoad, version 2, source WS and serial 123 give
		// "CardLoad|2|WS|123" before any field.
		StringBuilder text = new StringBuilder();
		append(text, message.getCmdName());
		append(text, String.valueOf(message.getCmdVersion()));
		append(text, message.getSourceName());
		append(text, message.getSerialNum());
		marshallFields(message, text);
		return text.toString();
	}

	/**
	 * Writes the fields of the message after its header.
	 * 
	 * @param message the message
	 * @param text the text written so far
	 * @throws MarshallingException if a field cannot be written
	 */
	protected abstract void marshallFields(Message message, StringBuilder text) throws MarshallingException;

	/**
	 * Appends a field, preceded by the delimiter unless it is the first.
	 */
	protected void append(StringBuilder text, String field) {
		// The delimiter is added before a field only when the builder is not empty, so a subclass
		// appending after the header always gets one.
		if (text.length() > 0) {
			text.append(FIELD_DELIMITER);
		}
		// Any '|' inside the value is removed, not escaped, so "A|B" is written as "AB" and the
		// field count stays right; null becomes empty.
		text.append(field == null ? "" : field.replace(String.valueOf(FIELD_DELIMITER), ""));
	}
}
