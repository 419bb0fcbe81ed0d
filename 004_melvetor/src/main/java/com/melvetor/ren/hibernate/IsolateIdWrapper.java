/*
 * Boxes an isolate id in a serializable type of its own; equality and hash depend on the id alone,
 * and toString is just the number.
 */
package com.melvetor.ren.hibernate;

import java.io.Serializable;

/**
 * An isolate id passed to a service, so that the isolate lock and update aspects recognize the
 * argument as naming an isolate.
 */
public class IsolateIdWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;

	public IsolateIdWrapper(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IsolateIdWrapper && ((IsolateIdWrapper) o).id == id;
	}

	@Override
	public int hashCode() {
		// This is the same folding as Long.hashCode: id 5 gives 5, and id 2^32 gives 1.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
