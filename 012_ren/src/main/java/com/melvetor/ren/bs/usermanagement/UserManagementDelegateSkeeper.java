/*
 * Implements the user management delegate on top of a remote SkeeperService, which is built lazily
 * from the injected factory, root and properties and then cached. Each remote call goes through a
 * private helper that retries once after a 200 ms pause. The public methods turn the returned
 * login status into a boolean, a full name or a specific authentication exception. Runtime
 * failures from the service are wrapped by error into a UserManagementException tagged SKEEPER
 * with the SKEEPER_CONNECTION message code. The setters must run before the first service call,
 * because init reads the factory, root and properties.
 */
package com.melvetor.ren.bs.usermanagement;

import com.melvetor.ren.bs.exception.AccountDisabledBSException;
import com.melvetor.ren.bs.exception.AccountLockedBSException;
import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.exception.PasswordExpiredBSException;
import com.melvetor.ren.bs.exception.UnkAuthenticationBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.common.enums.UsersGroupEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.swca.skeeper.service.api.v1.LoginInfo;
import com.melvetor.swca.skeeper.service.api.v1.LoginState;
import com.melvetor.swca.skeeper.service.api.v1.RoleFormat;
import com.melvetor.swca.skeeper.service.api.v1.SkeeperBackendUnreachableException;
import com.melvetor.swca.skeeper.service.api.v1.SkeeperService;
import com.melvetor.swca.skeeper.service.api.v1.SkeeperServiceFactory;
import com.melvetor.swca.skeeper.service.api.v1.UserNotFoundException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserManagementDelegateSkeeper implements UserManagementDelegate {
	private static final Logger logger = Logger.getLogger(UserManagementDelegateSkeeper.class.getName());

	/**
	 * Used only by init to build the service.
	 */
	private SkeeperServiceFactory skeeperServiceFactory;

	/**
	 * Passed to the factory and written to the log whenever a call fails.
	 */
	private Properties skeeperProperties;

	private String skeeperRoot;

	/**
	 * Cached service; it stays null until init succeeds, and getSkeeperService checks it on every
	 * call.
	 */
	private SkeeperService skeeperService;

	/**
	 * Sent as the first argument of every Skeeper call and used by RoleFormat.encode to build role
	 * names.
	 */
	private String application;

	public void setSkeeperServiceFactory(SkeeperServiceFactory skeeperServiceFactory) {
		this.skeeperServiceFactory = skeeperServiceFactory;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setSkeeperProperties(Properties skeeperProperties) {
		this.skeeperProperties = skeeperProperties;
	}

	public void setSkeeperRoot(String skeeperRoot) {
		this.skeeperRoot = skeeperRoot;
	}

	/**
	 * Any failure is logged and swallowed, leaving skeeperService null so that the next
	 * getSkeeperService call tries again.
	 */
	public void init() {
		try {
			this.skeeperService = skeeperServiceFactory.newSkeeperObject(skeeperRoot, skeeperProperties);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Skeeper service unreachable", e);
			logger.log(Level.SEVERE, "Skeeper Properties: \n" + skeeperProperties.toString());
		}
	}

	/**
	 * Retries init on each call while no service exists; SkeeperBackendUnreachableException is
	 * unchecked, so callers see it through their RuntimeException handlers.
	 */
	protected SkeeperService getSkeeperService() {
		if (skeeperService == null) {
			init();
			if (skeeperService == null) {
				throw new SkeeperBackendUnreachableException();
			}
		}
		return skeeperService;
	}

	/**
	 * Returns rather than throws, so callers write throw error(...); the cause may be null when a
	 * bad status arrived without an exception.
	 */
	private UserManagementException error(final RuntimeException e, final String userName) {
		logger.severe("SKEEPER PROPERTIES: " + skeeperProperties.toString());
		return new UserManagementException("Skeeper Communication Error for username '" + userName + "'", userName,
				UserManagementSystemEnum.SKEEPER, RenSystemMessageCode.SKEEPER_CONNECTION, e);
	}

	/**
	 * {inheritdoc}.
	 */
	public boolean isUsernameValid(final String userName) throws UserManagementException {
		LoginInfo info;
		try {
			info = getLoginInfoWithRetry(userName);

			// Statuses for a known account count as valid even when login is blocked (locked,
			// disabled, expired password).
			switch (info.getStatus()) {
			case OK:
			case OK_SHOULD_CHANGE_PASSWORD:
			case KO_MUST_CHANGE_PASSWORD:
			case KO_ACCOUNT_LOCKED:
			case KO_ACCOUNT_DISABLED:
			case KO_PASSWORD_EXPIRED:
				return true;
			// These two statuses mean the backend gave no answer, so the name is reported invalid
			// with a warning instead of an exception.
			case KO_UNDEFINED:
			case KO_BACKEND_UNREACHABLE:
				logger.log(Level.WARNING, "Skeeper service unreachable");
				return false;
			default:
			case KO_UNKNOWN_LOGIN:
			case KO_WRONG_PASSWORD:
			case KO_ACCESS_DENY:
				return false;

			}
		} catch (UserNotFoundException e) {
			// UserNotFoundException is caught before RuntimeException so that a missing user logs
			// at FINE, not as a service fault.
			logger.log(Level.FINE, "User not found in Skeeper " + userName);
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, "Skeeper service unreachable", e);
			logger.log(Level.WARNING, "Skeeper Properties: \n" + skeeperProperties.toString());
		}
		return false;
	}

	/**
	 * The inner helper already retries once, so this outer retry allows up to four getLoginInfo
	 * calls; if all fail, three 200 ms pauses (600 ms) pass before the exception escapes.
	 */
	private LoginInfo getLoginInfoWithRetry(final String userName) {
		LoginInfo info;
		try {
			info = getFullUserNameWithRetry(userName);
		} catch (RuntimeException ske) {
			logger.warning("Potentially intermittent failiure in skeeper/opends connection found, retrying");
			sleepBeforeRetry();
			info = getFullUserNameWithRetry(userName);
		}
		return info;
	}

	/**
	 * Pauses 200 ms before a retry; an interrupt only ends the pause early and the retry still
	 * runs.
	 */
	private void sleepBeforeRetry() {
		try {
			Thread.sleep(100 * 2);
		} catch (InterruptedException e1) {
			/* nothing */
		}
	}

	/**
	 * {inheritdoc}.
	 */
	public void checkPassword(final String userName, final String password)
			throws UserManagementException, AuthenticationBSException {

		try {
			LoginInfo info = checkLoginWithRetry(userName, password);

			final LoginState.Status status = info.getStatus();

			// Statuses for which LoginState reports isOK mean the password was accepted, so the
			// method returns without throwing.
			if (status.isOK()) {
				return;
			}

			switch (status) {

			// A password that must be changed is reported the same way as an expired one.
			case KO_MUST_CHANGE_PASSWORD:
			case KO_PASSWORD_EXPIRED:
				throw new PasswordExpiredBSException(userName, UserManagementSystemEnum.SKEEPER);
			case KO_ACCOUNT_LOCKED:
				throw new AccountLockedBSException(userName, UserManagementSystemEnum.SKEEPER);
			case KO_ACCOUNT_DISABLED:
				throw new AccountDisabledBSException(userName, UserManagementSystemEnum.SKEEPER);
			case KO_BACKEND_UNREACHABLE:
				throw error(null, userName);
			case KO_UNKNOWN_LOGIN:
			case KO_ACCESS_DENY:
			case KO_WRONG_PASSWORD:
				throw new InvalidUserBSException(userName, UserManagementSystemEnum.SKEEPER);
			// Any status not listed, such as KO_UNDEFINED, is reported with its enum name.
			default:
				throw new UnkAuthenticationBSException(status.name(), userName, UserManagementSystemEnum.SKEEPER);
			}
		} catch (RuntimeException e) {
			throw error(e, userName);
		}
	}

	/**
	 * Catches any Exception, not only runtime ones, and tries once more; a second failure
	 * propagates to the caller.
	 */
	private LoginInfo checkLoginWithRetry(final String userName, final String password) {
		try {
			return getSkeeperService().checkLogin(application, userName, password);
		} catch (Exception e) {
			sleepBeforeRetry();
			return getSkeeperService().checkLogin(application, userName, password);
		}
	}

	/**
	 * {inheritdoc}.
	 */
	public Collection<String> getGroupNameList(final String username) throws UserManagementException {
		try {
			List<String> roles = getRolesWithRetry(username);

			// Replaces each raw role string in place with RoleFormat.parseRole of it and returns
			// that same list.
			for (int i = 0; i < roles.size(); i++) {
				roles.set(i, RoleFormat.parseRole(roles.get(i)));
			}
			return roles;
		} catch (final RuntimeException e) {
			throw error(e, username);
		}
	}

	private List<String> getRolesWithRetry(final String username) {
		List<String> userRoles;

		try {
			userRoles = getSkeeperService().getUserRoles(application, username);
		} catch (Exception e) {
			sleepBeforeRetry();
			userRoles = getSkeeperService().getUserRoles(application, username);
		}
		return userRoles;
	}

	/**
	 * Group members are looked up by role name: the group's localized text becomes a URI, which is
	 * then encoded with the application.
	 */
	public Collection<String> getUsersList(final UsersGroupEnum group) throws UserManagementException {
		try {
			final URI uri = createURIforGroup(group);

			return getGroupMemberListWithRetry(uri);

		} catch (RuntimeException e) {
			// The label "user list" takes the username slot of the error, since no user is
			// involved.
			throw error(e, "user list");
		}
	}

	private List<String> getGroupMemberListWithRetry(final URI uri) {
		List<String> roleMembers;
		try {
			roleMembers = getSkeeperService().getRoleMembers(RoleFormat.encode(application, uri.toASCIIString()));
		} catch (RuntimeException e) {
			sleepBeforeRetry();
			roleMembers = getSkeeperService().getRoleMembers(RoleFormat.encode(application, uri.toASCIIString()));
		}
		return roleMembers;
	}

	private URI createURIforGroup(UsersGroupEnum group) throws UserManagementException {
		URI uri;
		try {
			// With no scheme or fragment the text becomes the scheme-specific part, and illegal
			// characters are quoted; for example "Tech Team" becomes "Tech%20Team".
			uri = new URI(null, group.getLocalizedText(), null);
		} catch (final URISyntaxException e) {
			/* the group name cannot be encoded as a URI */
			throw error(new RuntimeException("Failed to normalize group " + group.getLocalizedText(), e),
					"getUsersList");
		}
		return uri;
	}

	/**
	 * {inheritdoc}.
	 */
	public String getFullUserName(final String username) throws UserManagementException {

		try {
			final LoginInfo info = getFullUserNameWithRetry(username);

			switch (info.getStatus()) {
			case KO_UNDEFINED:
			case KO_BACKEND_UNREACHABLE:
			case KO_UNKNOWN_LOGIN:
			case KO_ACCESS_DENY:
				// Statuses meaning no account or no answer become an error with no cause; all
				// others, including locked or expired, still yield a name.
				throw error(null, username);
			default:
				// Joins the firstName and lastName properties with one space, e.g. "Ana" and
				// "Diaz" give "Ana Diaz".
				return info.getProperty("firstName") + " " + info.getProperty("lastName");
			}
		} catch (RuntimeException e) {
			throw error(e, username);
		}

	}

	private LoginInfo getFullUserNameWithRetry(final String username) {
		LoginInfo loginInfo;
		try {
			loginInfo = getSkeeperService().getLoginInfo(application, username);
		} catch (RuntimeException e) {
			sleepBeforeRetry();
			loginInfo = getSkeeperService().getLoginInfo(application, username);
		}
		return loginInfo;
	}

	/**
	 * {inheritdoc}.
	 */
	public UserInfo getUserInfo(final String username) throws UserManagementException {
		// The full name fills both the name and the description of the UserInfo.
		String fullUserName = getFullUserName(username);

		return new UserInfo(username, fullUserName, fullUserName);
	}

	@Override
	public UserManagementSystemEnum getUserManagementSystem() {
		return UserManagementSystemEnum.SKEEPER;
	}

	/**
	 * Installs a service directly; once it is non-null, getSkeeperService returns it without using
	 * the factory.
	 */
	protected void setSkeeperService(final SkeeperService mock) {
		this.skeeperService = mock;
	}

}
