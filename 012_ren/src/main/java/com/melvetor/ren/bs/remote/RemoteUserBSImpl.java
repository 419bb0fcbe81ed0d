/*
 * Admits remote logins against a user limit decoded from a license code and tracks them in an
 * in-memory set of sessions. checkRemoteLicenses decodes the code through the injected resolver,
 * then, holding a lock on the set, rejects a new session once the set has reached the limit.
 * sessionEnded removes entries and listRemoteUserSessions copies them under the same lock. The
 * resolver must be set before any license check.
 */
package com.melvetor.ren.bs.remote;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.config.BadLicenseCodeException;
import com.melvetor.common.util.config.LicenseCodeResolver;
import com.melvetor.ren.bs.exception.RemoteLicenseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RemoteUserBSImpl implements RemoteUserBS {

    private static final CommonLogger logger = new CommonLogger(RemoteUserBSImpl.class);

    private LicenseCodeResolver licenseCodeResolver;

    /**
     * Guarded by synchronizing on the set itself; every read and write below holds that lock.
     */
    private Set<RemoteUserSession> activeSessions = new HashSet<RemoteUserSession>();

	/**
	 * @return Number of remote users allowed.
	 * @throws BadLicenseCodeException
	 */
    public int decodeIntoAllowedRemoteUsers(final String code) throws BadLicenseCodeException {
		return licenseCodeResolver.resolveLicenseCode(code);
	}
	
    public void checkRemoteLicenses(final String code, RequestSourceIdentifier rsi) throws RemoteLicenseException {
		
		int allowedRemoteUsers = 0; 
		try {
			allowedRemoteUsers = decodeIntoAllowedRemoteUsers(code);
		} catch (BadLicenseCodeException e) {
			// a bad code leaves zero allowed users, so only known sessions pass
		}

        int currentUsers;
        synchronized(activeSessions) {
        	final RemoteUserSession remoteUserSession = new RemoteUserSession(rsi); 
        	// A session already in the set passes even when the set is over the limit. For
        	// example, with a limit of 2 and two sessions held, a third distinct session is
        	// rejected, while one of the two logging in again passes and the size stays 2.
        	if (!activeSessions.contains(remoteUserSession) && activeSessions.size() >= allowedRemoteUsers) {
        		throw RemoteLicenseException.buildExceptionForUser(rsi.getUsername(),allowedRemoteUsers);
        	}
    		activeSessions.add(remoteUserSession);	
    		currentUsers = activeSessions.size();
        }
        // Logged outside the lock, so currentUsers is the size seen at admission.
        logger.info("Remote login succeeded for " + rsi.getUsername() + "/" + rsi.getMachineName() + ". Current users was " + currentUsers + ". Allowed users is " + allowedRemoteUsers);
	}


	/* (non-Javadoc)
     * @see com.melvetor.ren.bs.remote.RemoteUserBS#sessionEnded(java.lang.String)
     */
    public boolean sessionEnded(String sessionId) {
        if (sessionId != null) {
            synchronized (activeSessions) {
                // Removal depends on RemoteUserSession equality matching an entry that was built
                // from a request source.
                return activeSessions.remove(new RemoteUserSession(sessionId));
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.remote.RemoteUserBS#listRemoteUserSessions()
     */
    public Collection<RemoteUserSession> listRemoteUserSessions() {
        synchronized(activeSessions) {
            // Returns a copy so callers can iterate without holding the lock.
            return new ArrayList<RemoteUserSession>(activeSessions);
        }
    }
 
	/**
	 * @param licenseCodeResolver
	 *          the licenseCodeResolver to set
	 */
	public void setLicenseCodeResolver(final LicenseCodeResolver licenseCodeResolver) {
		this.licenseCodeResolver = licenseCodeResolver;
	}


}
