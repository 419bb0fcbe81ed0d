/*
 * One well of a flex: a well id that can only be set, and an integer use value.
 */
package com.melvetor.ren.ast;

import java.io.Serializable;

public class RenASTWellDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String wellId;
	private int wellUseValue;

	public void setWellId(String wellId) {
		this.wellId = wellId;
	}

	public int getWellUseValue() {
		return wellUseValue;
	}

	public void setWellUseValue(int wellUseValue) {
		this.wellUseValue = wellUseValue;
	}
}
