/*
 * Checked exception that carries a message and optional Serializable arguments; args stays null
 * when the message-only constructor is used.
 */
package com.melvetor.ren.bs.assay;

import java.io.Serializable;

public class MultipleCardException extends Exception {
	protected Serializable[] args;
	
	public MultipleCardException(String message) {
		super(message);
	}

	public MultipleCardException(String message, Serializable[] args) {
		this(message);
		this.args = args;
	}
	
	public Serializable[] getArgs() {
		return args;
	}
}
