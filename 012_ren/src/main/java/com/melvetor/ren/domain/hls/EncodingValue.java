package com.melvetor.ren.domain.hls;

import java.io.Serializable;

public abstract class EncodingValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private EncodingType encodingType;
	private boolean markedForDeletion;
	private String[] stringValues;

	public void setEncodingType(EncodingType encodingType) {
		this.encodingType = encodingType;
	}

	public boolean isMarkedForDeletion() {
		return markedForDeletion;
	}

	public String[] getStringValues() {
		return stringValues;
	}
}
