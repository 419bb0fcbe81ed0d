/*
 * Wraps the single message string a plate send returns; it is null until set.
 */
package com.melvetor.ren.domain.maldi.slide;

import java.io.Serializable;

public class MaldiSendPlateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
