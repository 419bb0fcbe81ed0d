/*
 * Base of the encoding value kinds, with a shared id, an owning type and a deletion mark. Each
 * subclass fills in the two abstract methods: one gives its export columns, the other puts the
 * value in the matching collection of an EncodingType.
 */
package com.melvetor.ren.domain.hls;

import java.io.Serializable;

/**
 * One value of an HL7 encoding type (how an external system codes an antibiotic, an organism or a
 * test request type). Its string values are the columns it is exported with, in the order the
 * import reads them.
 */
public abstract class EncodingValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private EncodingType encodingType;
	/**
	 * This is only a flag: nothing in this class removes the value or hides it from
	 * getStringValues when it is set.
	 */
	private boolean markedForDeletion;

	public EncodingType getEncodingType() {
		return encodingType;
	}

	public void setEncodingType(EncodingType encodingType) {
		this.encodingType = encodingType;
	}

	public boolean isMarkedForDeletion() {
		return markedForDeletion;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		this.markedForDeletion = markedForDeletion;
	}

	/** @return the export columns of the value */
	public abstract String[] getStringValues();

	/** Adds the value to the values of its kind held by the type. */
	public abstract void addToType(EncodingType type);
}
