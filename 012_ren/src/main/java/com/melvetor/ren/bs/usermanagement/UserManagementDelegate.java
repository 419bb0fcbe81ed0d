package com.melvetor.ren.bs.usermanagement;

import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.common.enums.UsersGroupEnum;
import com.melvetor.ren.common.value.UserInfo;

import java.util.Collection;

/**
 * Interface of the delegation pattern for the User Management.
 *
 */
public interface UserManagementDelegate {
	/**
	 * Check if the username exists in the service of user management.
	 * 
	 * @param userName the username.
	 * @return true - if the username exists, false otherwise.
	 * @throws UserManagementException
	 */
	boolean isUsernameValid(String userName) throws UserManagementException;

	/**
	 * Checks if the password corresponds to a valid password for the current
	 * user.
	 * 
	 * @param userName the username.
	 * @param password a String representing the password to check.
	 * @throws UserManagementException
	 * @throws AuthenticationBSException
	 */
	void checkPassword(String userName, String password) throws UserManagementException, AuthenticationBSException;

	/**
	 * Retrieves the name list of the groups for the current user. This list is kept
	 * as a Collection of String.
	 * 
	 * @param username the username.
	 * @return a collection of group name for the current user
	 * @throws UserManagementException
	 */
	Collection<String> getGroupNameList(String username) throws UserManagementException;

	/**
	 * @param group the group.
	 * @return the user list.
	 * @throws UserManagementException
	 */
	Collection<String> getUsersList(UsersGroupEnum group) throws UserManagementException;

	/**
	 * @param username the username.
	 * @return user full name.
	 * @throws UserManagementException
	 */
	String getFullUserName(String username) throws UserManagementException;

	/**
	 * @param username the username.
	 * @return user info.
	 * @throws UserManagementException
	 */
	UserInfo getUserInfo(String username) throws UserManagementException;

	/**
	 * @return the user management system.
	 */
	UserManagementSystemEnum getUserManagementSystem();

}
