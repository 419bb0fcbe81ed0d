package com.melvetor.ren.ds.session;

import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.common.exceptions.FatalSecurityDSException;
import com.melvetor.ren.common.exceptions.SecurityDSException;
import com.melvetor.ren.common.value.session.LogonContext;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Observer;

/**
 * The goal of this data server is to establish a session context for user sign
 * on data services as well as provide the logic for safe system processing such
 * as end of day, backup and restore.
 * <p>
 * This data server allows for centralized callbacks for conditions such as
 * sign on, end of day and shutdown.
 * 
 */
public interface SessionDS extends BS
{

	/**
	 * Sign on, provide the logged in user who is now available for application
	 * services.
	 * 
	 * @param userName
	 *        user name
	 * @param password
	 *        password of the user
	 * @throws SecurityDSException
	 *         If username or password not valid.
	 * @throws FatalSecurityDSException
	 *         Unrecoverable authentication error
	 * @return The current logon context
	 */
	LogonContext logon(String userName, String password)
			throws SecurityDSException, FatalSecurityDSException;

	/**
	 * Sign on the current user, whose authentication was done through SSO,
	 * and make the user available for application services.
	 * 
	 * @param prepOnly
	 *        whether the session should only be prepped, without auditing the
	 *        logon
	 * @throws SecurityDSException
	 *         If username or password not valid.
	 * @throws FatalSecurityDSException
	 *         Unrecoverable authentication error
	 */
	void loginCurrentUserFromSSO(boolean prepOnly)
			throws SecurityDSException, FatalSecurityDSException;

	/**
	 * Sign off, notifying the system that the current context is closed.
	 * 
	 * @throws SecurityDSException
	 *         if a problem occurs
	 */
	void logout() throws SecurityDSException;

	/**
	 * Sign off, notifying the system that the current context is closed. This
	 * version which takes a String param is for logoffs coming from a web
	 * context to make sure that if the session has already been logged out or
	 * timed out, the user session matches the web session, so that the audit
	 * entry doesn't get made twice.
	 * 
	 * @param httpSessionId
	 *        sessionId, cannot be null
	 * @throws SecurityDSException
	 *         if a problem occurs
	 */
	void logoutWeb(String httpSessionId) throws SecurityDSException;

	/**
	 * Sign off, notifying the system that the current context is closed.
	 * 
	 * @throws SecurityDSException
	 *         if a problem occurs
	 */
	void logoutDueToInactivity() throws SecurityDSException;

	/**
	 * This is the heartbeat to check on the server, and only on the server.
	 * 
	 * @param previousStatus
	 *        is the ServerStatusMessage that was last seen by the caller.
	 * @return the current status message
	 */
	ServerStatusMessage getServerStatus(ServerStatusMessage previousStatus);

	/**
	 * An enhanced "are you alive" - this call returns a status indicating if it
	 * is time to shutdown and other things as well.
	 * 
	 * @return the server status
	 */
	ServerStatusEnum isCoreReadyForConnections();

	/**
	 * Normal server start, indicate to the server it is alive.
	 */
	void coreIsReadyForConnections();

	/**
	 * The core is going down for end of day, immediately prevent any new logons
	 * from occurring.
	 */
	void shuttingDownForEOD();

	/**
	 * The core is going down for end of day, notify all logged on clients they
	 * should log off before the core can shutdown.
	 * 
	 * @param countdownLengthSeconds
	 *        number of seconds to wait before continuing.
	 */
	void beginningEOD(int countdownLengthSeconds);

	/**
	 * A backup or restore is beginning, notify all logged on clients they
	 * should log off.
	 * 
	 * @param countdownLengthSeconds
	 *        number of seconds to wait before continuing.
	 */
	void beginningBackupRestore(int countdownLengthSeconds);

	/**
	 * Signal remote client termination to a restore/backup.
	 */
	void signalRemoteClientShutdownForBackupRestore();

	/**
	 * Signal that a data only update is beginning.
	 */
	void beginningDataOnlyUpdate();
	
	/**
	 * Signal that the data only update is executing.
	 */
	void executingDataOnlyUpdate();

	/**
	 * Signal that the data only update has finished.
	 */
	void finishedDataOnlyUpdate();

	/**
	 * Signal that the backup or restore has finished.
	 */
	void finishedBackupRestore();

	/**
	 * Signal that the AES configuration is being modified.
	 * 
	 */
	void modifyingAESConfiguration();

	/**
	 * Signal that the AES configuration modification has finished.
	 */
	void finishedModifyingAESConfiguration();

	/**
	 * An admin has started work on the configuration process.
	 * 
	 */
	void modifyingConfiguration();

	/**
	 * The genConfig state has ended, allow other users to log on.
	 * 
	 */
	void finishedModifyingConfiguration();

	/**
	 * Registers an observer to be notified when a configuration modification
	 * begins.
	 * 
	 * @param obs
	 *        is the observer to be registered.
	 */
	void addGenConfigObserver(Observer obs);

	/**
	 * Check for NDU updates and audit if one has occurred.
	 */
	void checkForNDU();
}
