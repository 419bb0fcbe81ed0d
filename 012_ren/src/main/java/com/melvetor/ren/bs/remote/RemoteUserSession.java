/*
 * Records who holds a remote session and from which machine, taken from a RequestSourceIdentifier.
 * Equality and hash code use only the session id. So an instance built from the id alone matches
 * the full session in a set or map, which is how a session is found or removed knowing only its
 * id.
 */
package com.melvetor.ren.bs.remote;

import com.melvetor.common.authentication.RequestSourceIdentifier;

import java.io.Serializable;

/**
 * A session of a remote user (a user working from another machine). Sessions are the same when
 * their session ids are.
 */
public class RemoteUserSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sessionId;
	private final String username;
	private final String machineName;

	/**
	 * @param rsi who asks and from where
	 */
	public RemoteUserSession(RequestSourceIdentifier rsi) {
		this.sessionId = rsi.getSessionId();
		this.username = rsi.getUsername();
		this.machineName = rsi.getMachineName();
	}

	/**
	 * A session known only by its id (to find or remove the session of that id).
	 * 
	 * @param sessionId the session id
	 */
	public RemoteUserSession(String sessionId) {
		// The username and machine name stay null here, so toString on such an instance prints
		// "null/null (id)".
		this.sessionId = sessionId;
		this.username = null;
		this.machineName = null;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUsername() {
		return username;
	}

	public String getMachineName() {
		return machineName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RemoteUserSession)) {
			return false;
		}
		String other = ((RemoteUserSession) obj).sessionId;
		return sessionId == null ? other == null : sessionId.equals(other);
	}

	@Override
	public int hashCode() {
		return sessionId == null ? 0 : sessionId.hashCode();
	}

	@Override
	public String toString() {
		return username + "/" + machineName + " (" + sessionId + ")";
	}
}
