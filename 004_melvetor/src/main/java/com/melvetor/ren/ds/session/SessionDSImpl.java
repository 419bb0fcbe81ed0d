package com.melvetor.ren.ds.session;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.bs.NduHelper;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.RemoteLicenseException;
import com.melvetor.ren.bs.exception.TooManyLocalUsersException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.FatalSecurityDSException;
import com.melvetor.ren.common.exceptions.SecurityDSException;
import com.melvetor.ren.common.value.session.LogonContext;

import java.util.Observable;
import java.util.Observer;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Manage the logon lifecycle and make sure to consume only the session
 * management exception (SecurityDSException).
 * 
 * Audit methods are invoked from this layer, external to the session
 * management calls.
 * 
 */
public class SessionDSImpl extends RenBaseBS implements SessionDS
{

	/**
	 * Local logging facility.
	 */
	private static final CommonLogger logger = new CommonLogger(SessionDSImpl.class);

	/**
	 * Underlying violation management BS.
	 */
	private ViolationBS violationBS;

	/**
	 * Underlying session audit service.
	 */
	private RenSessionAuditBS sessionAuditBS;

	/**
	 * Underlying session management.
	 */

	private SessionBS sessionBS;

	/**
	 * Observable for notification of observers with an interest in knowing
	 * that a configuration modification has begun.
	 */
	private final Observable genConfigObservable = new Observable()
	{
		/**
		 * Override to ensure that setChanged is always done regardless of
		 * implementation calling of it or not.
		 */
		@Override
		public void notifyObservers()
		{
			// Observable only notifies when its changed flag is set and clears it afterwards, so
			// setting it here makes every call reach the observers.
			setChanged();
			super.notifyObservers();
		}
	};

	/**
	 * Underlying NDU shared resource helper.
	 */
	private NduHelper nduHelper;

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, 
			noRollbackFor = { SecurityDSException.class, FatalSecurityDSException.class })
	public void loginCurrentUserFromSSO(final boolean prepOnly) 
		throws SecurityDSException,
			FatalSecurityDSException
	{
		// The name is read before the login attempt so a failed attempt can still be audited under
		// it.
		String userName = RequestSourceIdentifier.instance().getUsername();
		// This stays false for any exception, unchecked ones included, so the finally block
		// records LOGON_FAILURE.
		boolean success = false; // assume the logon was NOT successful
		try
		{
			violationBS.loginCurrentUserFromSSO(prepOnly);
			success = true;
		}
		catch (UserManagementException | ExcessiveAuthenticationBSException e)
		{
			// User-management and excessive-authentication errors become fatal. The cast throws
			// ClassCastException unless the caught exception is a SystemException.
			throw new FatalSecurityDSException((SystemException) e);
		}
		catch (AuthenticationBSException | RemoteLicenseException 
				| TooManyLocalUsersException e)
		{
			// Authentication, license and user-count errors become recoverable
			// SecurityDSExceptions.
			throw new SecurityDSException((SystemException) e);
		}
		finally
		{
			// With prepOnly neither success nor failure is audited. noRollbackFor keeps a failure
			// entry written here committed while the security exception propagates.
			if (!prepOnly)
			{
				// An exception from the audit replaces any exception already thrown from the try
				// block.
				auditLogon(userName, success);
			}
		}
	}


	/**
	 * Audit the logon attempt of a user.
	 * 
	 * @param username the user who attempted to log on.
	 * @param success  true if the log in was successful, false otherwise.
	 * @throws SecurityDSException if the audit entry could not be written.
	 */
	private void auditLogon(final String username, final boolean success) 
		throws SecurityDSException
	{
		try
		{
			if (success)
			{ // audit the user's successful logon
				sessionAuditBS.addApplicationEntry(username, ApplicationEventEnum.USER_LOGON);
			}
			else
			{ // write an audit indicating an unsuccessful attempt to log on
				sessionAuditBS.addApplicationEntry(username, ApplicationEventEnum.LOGON_FAILURE);
			}
		}
		catch (RenSessionAuditBSException e)
		{
			throw new SecurityDSException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, noRollbackFor = {
			SecurityDSException.class, FatalSecurityDSException.class })
	public LogonContext logon(final String userName, final String password) 
		throws SecurityDSException, FatalSecurityDSException
	{
		// The failure audit in the finally block survives the rethrown exception because
		// noRollbackFor lets the transaction commit.
		boolean success = false; // assume the logon was NOT successful
		LogonContext retval;
		try
		{
			retval = violationBS.login(userName, password);
			success = true;
		}
		catch (UserManagementException | ExcessiveAuthenticationBSException e)
		{
			throw new FatalSecurityDSException((SystemException) e);
		}
		catch (AuthenticationBSException | RemoteLicenseException 
				| TooManyLocalUsersException e)
		{
			throw new SecurityDSException((SystemException) e);
		}
		finally
		{
			// A SecurityDSException from the audit replaces the original logon exception, and on
			// success it aborts the return.
			auditLogon(userName, success); // audit either way
		}
		// retval is always assigned here, since every failing path exits through a throw.
		return retval;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void logout() throws SecurityDSException
	{
		internalLogout(false, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void logoutWeb(final String httpSessionId) throws SecurityDSException
	{
		internalLogout(false, httpSessionId);
	}

	/**
	 * Same as logout, but an inactivity entry is written ahead of the logout entry.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void logoutDueToInactivity() throws SecurityDSException
	{
		internalLogout(true, null);
	}

	/**
	 * Logs off the current user.
	 * 
	 * @param inactivity Whether or not to audit inactivity.
	 * @param httpSessionId if non-null, only perform logout if the supplied
	 *  sessionId matches the current user session
	 * @throws SecurityDSException If the user log off failed for any reason.
	 */
	private void internalLogout(final boolean inactivity, 
			final String httpSessionId) throws SecurityDSException
	{
		try
		{
			logger.debug("internalLogout", "Log out the user");
			// A null httpSessionId is passed for non-web logouts. A false result means the session
			// was already gone, so no second logout audit is written.
			if (violationBS.logout(httpSessionId))
			{
				auditLogout(inactivity);
			}
			else
			{
				logger
						.debug("internalLogout",
								"Didn't audit the logout because session had already been removed from tracking");
			}

		}
		catch (AuthenticationBSException asex)
		{
			throw new SecurityDSException(asex);
		}
		catch (RenSessionAuditBSException e)
		{
			// Logout audits run under rollbackFor = Exception, so a failed audit rolls back the
			// whole logout transaction.
			throw new SecurityDSException(e);
		}
	}

	/**
	 * Does the audit for logout after successful logout.
	 * @param inactivity Whether or not to audit inactivity.
	 * @throws RenSessionAuditBSException if an audit entry could not be written.
	 */
	private void auditLogout(final boolean inactivity)
			throws RenSessionAuditBSException
	{
		// The user id is read after violationBS.logout has returned and is used for both entries.
		String auditUser = sessionAuditBS.getLoggedInUserId();
		if (inactivity) // possibly add an inactivity audit event
		{
			logger.debug("internalLogout", "Audit inactivity timer exceed event");
			// When both entries are written, the inactivity entry always comes first.
			sessionAuditBS.addApplicationEntry(auditUser, ApplicationEventEnum.INACTIVITY_TIMER_EXCEDED);
		}
		logger.debug("internalLogout", "Audit logout event");
		sessionAuditBS.addApplicationEntry(auditUser, ApplicationEventEnum.USER_LOGOUT);
	}

	/**
	 * Set underlying audit BS.
	 * 
	 * @param bs bs to audit.
	 */
	public void setSessionAuditBS(final RenSessionAuditBS bs)
	{
		this.sessionAuditBS = bs;
	}

	/**
	 * Set underlying violation BS.
	 * 
	 * @param bs Violation BS to follow.
	 */
	public void setViolationBS(final ViolationBS bs)
	{
		this.violationBS = bs;
	}

	/**
	 * Sets the session BS.
	 * 
	 * @param sessionBS the sessionBS to set
	 */
	public void setSessionBS(final SessionBS sessionBS)
	{
		this.sessionBS = sessionBS;
	}

	/**
	 * Injected NDU helper to help determine if an NDU has happened and audit
	 * accordingly.
	 * 
	 * @param nduHelper the nduHelper to set
	 */
	public void setNduHelper(final NduHelper nduHelper)
	{
		this.nduHelper = nduHelper;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ServerStatusMessage getServerStatus(final ServerStatusMessage previousStatus)
	{

		return sessionBS.getServerStatus(previousStatus);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ServerStatusEnum isCoreReadyForConnections()
	{
		return sessionBS.isCoreReadyForConnections();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void coreIsReadyForConnections()
	{
		sessionBS.coreIsReadyForConnections();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shuttingDownForEOD()
	{
		sessionBS.shuttingDownForEOD();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginningEOD(final int countdownLengthSeconds)
	{
		sessionBS.beginningEOD(countdownLengthSeconds);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginningBackupRestore(final int countdownLengthSeconds)
	{
		sessionBS.beginningBackupRestore(countdownLengthSeconds);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void signalRemoteClientShutdownForBackupRestore()
	{
		sessionBS.signalRemoteClientShutdownForBackupRestore();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginningDataOnlyUpdate()
	{
		sessionBS.beginningDataOnlyUpdate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executingDataOnlyUpdate()
	{
		sessionBS.executingDataOnlyUpdate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finishedDataOnlyUpdate()
	{
		sessionBS.finishedDataOnlyUpdate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finishedBackupRestore()
	{
		sessionBS.finishedBackupRestore();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void modifyingAESConfiguration()
	{

		String username = getUsername();
		// If the name lookup fails this is an empty string, and the modification still goes ahead.
		String fullUserName = getFullUserName(username);

		sessionBS.modifyingAESConfiguration(username, fullUserName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finishedModifyingAESConfiguration()
	{
		sessionBS.finishedModifyingAESConfiguration();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public void modifyingConfiguration()
	{
		String username = getUsername();
		String fullUserName = getFullUserName(username);

		sessionBS.modifyingConfiguration(username, fullUserName);
		// Observers are told only after sessionBS has entered the modification state.
		genConfigObservable.notifyObservers();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addGenConfigObserver(final Observer obs)
	{
		genConfigObservable.addObserver(obs);
	}

	/**
	 * Signal the clients to exit because the configuration is being modified
	 * by the current user.
	 */
	public void signalClientExitForConfigModification()
	{
		String username = getUsername();
		String fullUserName = getFullUserName(username);

		sessionBS.signalClientExitForConfigModification(username, fullUserName);
	}

	/**
	 * @param username the user name to look up.
	 * @return the full name of the user, or an empty string if it could not be
	 *         retrieved.
	 */
	private String getFullUserName(final String username)
	{
		// An empty string is returned when the lookup throws UserManagementException; the failure
		// is only logged.
		String fullUserName = "";
		try
		{
			fullUserName = violationBS.getFullUserName(username);
		}
		catch (UserManagementException e)
		{
			logger.warning("modifyingGeneralConfig", "getting users fullname", e);
		}
		return fullUserName;
	}

	/**
	 * @return the username of the user currently connected to this session.
	 */
	private String getUsername()
	{
		String username = RequestSourceIdentifier.instance().getUsername();
		return username;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finishedModifyingConfiguration()
	{
		// Ending the configuration state just marks the core ready for connections again.
		coreIsReadyForConnections();
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkForNDU()
	{
		if (nduHelper.nduHappened()) 
		{
			try 
			{
				sessionAuditBS.addApplicationEntry(
					ApplicationEventEnum.NDU_UPDATE, 
					nduHelper.getOldVersion(), nduHelper.getNewVersion(),
					"System Updated");
				// The tracking file is removed only after the audit entry succeeds. If the audit
				// fails the file stays, so the next check detects the same NDU again.
				nduHelper.removeTrackingFile();
			} 
			catch (RenSessionAuditBSException e) 
			{ 
				logger.warning("Unable to audit NDU"); 
			} 
		}
	}
}
