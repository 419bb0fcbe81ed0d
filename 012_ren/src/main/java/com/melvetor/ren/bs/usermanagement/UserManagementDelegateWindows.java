/*
 * Implements the user management delegate with two injected local services: AuthenticationBS
 * checks passwords, and UserRightsBS answers every lookup of names, groups and attributes. Each
 * call passes its BmxLoginException to error, which wraps it in a UserManagementException tagged
 * WINDOWS with the WINDOWS_LOCAL_USER_STORE_CONNECTION code. Password checks get back a numeric
 * code that is mapped to a specific authentication exception, and name lookups read entries from
 * an attribute map. Both setters must be called before any method is used.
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

import fr.melvetor.pepito.util.security.BmxLoginException;
import fr.melvetor.userrights.security.AuthenticationBS;
import fr.melvetor.userrights.security.UserRightsBS;

import java.util.Collection;
import java.util.Map;

public class UserManagementDelegateWindows implements UserManagementDelegate {

	private AuthenticationBS authenticationBS;

	private UserRightsBS userRightsBS;

	/**
	 * Same value as one of the codes that checkPassword maps to PasswordExpiredBSException.
	 */
	public final static int PASSWORD_EXPIRED_2 = 1330;

	private UserManagementException error(final String userName, final BmxLoginException cause) {
		return new UserManagementException("JNI Authentication Error for username '" + userName + "'", userName,
				UserManagementSystemEnum.WINDOWS, RenSystemMessageCode.WINDOWS_LOCAL_USER_STORE_CONNECTION, cause);
	}

	/**
	 * {inheritdoc}.
	 */
	@Override
	public boolean isUsernameValid(final String userName) throws UserManagementException {
		boolean result;
		try {
			result = userRightsBS.isUsernameValid(userName);
		} catch (BmxLoginException ble) {
			throw error(userName, ble);
		}
		return result;
	}

	/**
	 * {inheritdoc}.
	 */
	@Override
	public void checkPassword(final String userName, final String password) throws UserManagementException, AuthenticationBSException {
		try {
			// A returned code of 0 means the password was accepted; any other value leads to an
			// exception.
			int errorCode = this.authenticationBS.checkPassword(userName, password, null);

			if (errorCode != 0) {
				// Codes pick the exception type; for example 1909 gives AccountLockedBSException,
				// and any unlisted code is passed on as text in UnkAuthenticationBSException.
				switch (errorCode) {
				case 1331: // Account disabled
					throw new AccountDisabledBSException(userName, UserManagementSystemEnum.WINDOWS);
				case 1330:
				case 1509:
				case 1907: // Password expired or must be changed
					throw new PasswordExpiredBSException(userName, UserManagementSystemEnum.WINDOWS);
				case 1909: // Account locked
					throw new AccountLockedBSException(userName, UserManagementSystemEnum.WINDOWS);
				case 1326: // Unknown username or bad password
					throw new InvalidUserBSException(userName, UserManagementSystemEnum.WINDOWS);
				default:
					throw new UnkAuthenticationBSException(String.valueOf(errorCode), userName,
							UserManagementSystemEnum.WINDOWS);
				}
			}

		} catch (BmxLoginException ble) {
			throw error(userName, ble);
		}
	}

	/**
	 * this method return a map containing several information about the user.
	 * 
	 */
	private Map<String, String> getAttributes(final String username) throws UserManagementException {
		// Both getFullUserName and getUserInfo read user data through this single map lookup.
		Map<String, String> result;

		try {
			result = this.userRightsBS.getAttributes(username);
		} catch (BmxLoginException ble) {
			throw error(username, ble);
		}
		return result;
	}

	/**
	 * {inheritdoc}.
	 */
	@Override
	public Collection<String> getGroupNameList(final String username) throws UserManagementException {

		try {
			return userRightsBS.getGroupNameList(username, "", null);
		} catch (BmxLoginException ble) {
			throw error(username, ble);
		}
	}

	public Collection<String> getUsersList(final UsersGroupEnum group) throws UserManagementException {

		try {
			// The localized group text is passed as it is, with no role encoding.
			return userRightsBS.getUsersList(group.getLocalizedText());
		} catch (BmxLoginException bmx) {
			// Unlike error, this uses the label "users list" in place of a username.
			throw new UserManagementException("JNI Authentication Error retrieving tech list...", "users list",
					UserManagementSystemEnum.WINDOWS, RenSystemMessageCode.WINDOWS_LOCAL_USER_STORE_CONNECTION, bmx);
		}
	}

	/**
	 * {inheritdoc}.
	 */
	@Override
	public String getFullUserName(final String username) throws UserManagementException {

		Map<String, String> attributes = getAttributes(username);
		// Map.get gives null when the attribute map has no full name entry.
		return attributes.get("FULL_USER_NAME_ATTRIBUTE");
	}

	/**
	 * {inheritdoc}.
	 */
	@Override
	public UserInfo getUserInfo(final String username) throws UserManagementException {

		Map<String, String> attributes = getAttributes(username);
		// The description comes from a separate account description entry in the same attribute
		// map.
		String userFullName = attributes.get("FULL_USER_NAME_ATTRIBUTE");
		String desc = attributes.get("ACCOUNT_DESCRIPTION_ATTRIBUTE");

		return new UserInfo(username, userFullName, desc);
	}

	@Override
	public UserManagementSystemEnum getUserManagementSystem() {
		return UserManagementSystemEnum.WINDOWS;
	}

	/**
	 * Without these setters the fields stay null and every delegate method fails with a
	 * NullPointerException.
	 */
	public void setAuthenticationBS(final AuthenticationBS authenticationBS) {
		this.authenticationBS = authenticationBS;
	}

	public void setUserRightsBS(final UserRightsBS userRightsBS) {
		this.userRightsBS = userRightsBS;
	}

}
