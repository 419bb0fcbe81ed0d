/*
 * Wraps one boolean that is fixed at construction; getValue returns it boxed, so it is never null.
 */
package com.melvetor.ren.bo.config;

import java.io.Serializable;

/**
 * A yes/no setting of the previous release's configuration, as stored in the object database.
 */
public class RenBooleanBO implements Serializable {

	private static final long serialVersionUID = -2905734201638517216L;

	private boolean value;

	public RenBooleanBO(boolean value) {
		this.value = value;
	}

	public Boolean getValue() {
		return Boolean.valueOf(value);
	}
}
