/*
 * Holds a MALDI file's destination, format and field separator as plain strings, with a
 * no-argument constructor for frameworks and a full one for code.
 */
package com.melvetor.ren.domain.maldi.slide;

import java.io.Serializable;

public class MaldiFileParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String destination;
	private String format;
	private String separator;

	public MaldiFileParameters() {
	}

	/** As MaldiDAImpl makes the default row: ("", ";", "in"). */
	public MaldiFileParameters(String destination, String separator, String format) {
		// The parameters come as destination, separator, format, which differs from the field
		// order; swapping the last two still compiles because all three are strings.
		this.destination = destination;
		this.separator = separator;
		this.format = format;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}
}
