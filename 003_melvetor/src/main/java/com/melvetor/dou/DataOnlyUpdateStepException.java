/*
 * Checked exception a data-only update step throws on failure, built from a message, a cause, or
 * both.
 */
package com.melvetor.dou;

/**
 * A data-only update step failed.
 */
public class DataOnlyUpdateStepException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataOnlyUpdateStepException(String message) {
		super(message);
	}

	public DataOnlyUpdateStepException(Throwable cause) {
		super(cause);
	}

	public DataOnlyUpdateStepException(String message, Throwable cause) {
		super(message, cause);
	}
}
