package com.melvetor.ren.domain.maldi.slide;

import java.io.Serializable;

public class MaldiFileParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String destination;
	private Object format;
	private Object separator;

	public MaldiFileParameters() {
	}

	public MaldiFileParameters(String arg0, String arg1, String arg2) {
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Object getFormat() {
		return format;
	}

	public void setFormat(Object format) {
		this.format = format;
	}

	public Object getSeparator() {
		return separator;
	}

	public void setSeparator(Object separator) {
		this.separator = separator;
	}
}
