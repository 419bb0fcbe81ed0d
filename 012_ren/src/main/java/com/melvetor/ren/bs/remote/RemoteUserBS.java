package com.melvetor.ren.bs.remote;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.util.config.BadLicenseCodeException;
import com.melvetor.ren.bs.exception.RemoteLicenseException;

import java.util.Collection;

/**
 * Counts remote user sessions against a user limit decoded from a license code.
 */
public interface RemoteUserBS {

	/**
	 * @return Number of remote users allowed.
	 * @throws BadLicenseCodeException
	 */
	public int decodeIntoAllowedRemoteUsers(String code) throws BadLicenseCodeException;

	/**
	* Keeps an in memory list of remote user logins.
	* @throws RemoteLicenseException if no more remote users are allowed
	*/
	public void checkRemoteLicenses(final String code ,final RequestSourceIdentifier rsi) throws RemoteLicenseException;

	/**
	 * Returns true only if a session with this id was held and has now been removed.
	 */
	public boolean sessionEnded(String sessionId);

	public Collection<RemoteUserSession> listRemoteUserSessions();
	
	
}
