package com.melvetor.ren.bs.violation;

import com.melvetor.ren.bs.remote.RemoteUserSession;

import java.util.Collection;

/**
 * Contains data about sessions of the same user before login
 */
public class CurrentUserSessions {

	private final String localUserName;
	private final Collection<String> localUserSessions;
	private final Collection<RemoteUserSession> remoteUserSessions;

	/**
	 * Package-private, so only this package builds instances; the collections are stored and
	 * returned by reference, not copied.
	 */
	CurrentUserSessions(String localUserName, Collection<String> localUserSessions,
			Collection<RemoteUserSession> remoteUserSessions) {
		this.localUserName = localUserName;
		this.localUserSessions = localUserSessions;
		this.remoteUserSessions = remoteUserSessions;
	}

	/**
	 * @return The login name of this user
	 */
	public String getLocalUserName() {
		return this.localUserName;
	}

	/**
	 * @return A collection of the other instances of this application on the
	 *         current machine
	 */
	public Collection<String> getLocalUserSessions() {
		return this.localUserSessions;
	}

	/**
	 * @return A collection of all the instances of this application on other
	 *         machines
	 */
	public Collection<RemoteUserSession> getRemoteUserSessions() {
		return this.remoteUserSessions;
	}
}
