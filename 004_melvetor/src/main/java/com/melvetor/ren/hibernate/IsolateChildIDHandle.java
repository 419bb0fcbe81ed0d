/*
 * Extends the id handle with the owning isolate's id and version. Equality and hash both include
 * them, so handles of the same object seen at different isolate versions are distinct keys.
 */
package com.melvetor.ren.hibernate;

import java.beans.ConstructorProperties;

/**
 * Handle of an object that belongs to an isolate (a test, or the isolate itself): besides the
 * object's id it carries the id and version of the isolate, so that an update made through the
 * handle can be checked against the isolate version the caller saw.
 */
public class IsolateChildIDHandle extends IDHandle {

	private static final long serialVersionUID = 1L;

	private final long isolateId;

	private final int isolateVersion;

	// names of the JSON properties of a REST request body (e.g. the cards of card/setComments)
	@ConstructorProperties({ "id", "isolateId", "isolateVersion" })
	public IsolateChildIDHandle(long id, long isolateId, int isolateVersion) {
		super(id);
		this.isolateId = isolateId;
		this.isolateVersion = isolateVersion;
	}

	public long getIsolateId() {
		return isolateId;
	}

	public int getIsolateVersion() {
		return isolateVersion;
	}

	/**
	 * @return "id/isolateId/isolateVersion", for logs
	 */
	public String toVersionString() {
		return getId() + "/" + isolateId + "/" + isolateVersion;
	}

	@Override
	public boolean equals(Object o) {
		// The inherited comparison must pass before the isolate id and version are compared.
		if (!super.equals(o)) {
			return false;
		}
		IsolateChildIDHandle other = (IsolateChildIDHandle) o;
		return isolateId == other.isolateId && isolateVersion == other.isolateVersion;
	}

	@Override
	public int hashCode() {
		// The long isolate id is folded as Long.hashCode does, then mixed in with factors of 31.
		// With isolateId 7, version 3 and parent hash h, the result is 961h + 220.
		return 31 * (31 * super.hashCode() + (int) (isolateId ^ (isolateId >>> 32))) + isolateVersion;
	}
}
