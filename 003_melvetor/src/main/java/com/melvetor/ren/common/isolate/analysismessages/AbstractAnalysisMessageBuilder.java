/*
 * Keeps the separator shared by all builders and joins messages with it, never starting with it or
 * doubling it.
 */
package com.melvetor.ren.common.isolate.analysismessages;

/**
 * Base of the analysis message builders: the messages are joined by a line separator.
 */
public abstract class AbstractAnalysisMessageBuilder implements AnalysisMessageBuilderIF {

	private final String lineSeparator;

	/**
	 * @param lineSeparator what separates two messages (e.g. "&lt;br&gt;" for HTML)
	 */
	protected AbstractAnalysisMessageBuilder(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	protected String getLineSeparator() {
		return lineSeparator;
	}

	/**
	 * Adds a message, after the line separator unless it is the first; an empty message is left
	 * out.
	 */
	protected void addToStringBuilder(StringBuilder sb, String message) {
		if (message == null || message.length() == 0) {
			return;
		}
		// Any earlier content counts as a message, so with "<br>" the inputs "A", "" and "B" give
		// "A<br>B".
		if (sb.length() > 0) {
			sb.append(lineSeparator);
		}
		sb.append(message);
	}
}
