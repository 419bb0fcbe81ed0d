/*
 * Exposes a single note text read-only; nothing in this class assigns it.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

public class Notes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fullNote;

	public String getFullNote() {
		return fullNote;
	}
}
