package com.melvetor.ren.bs.violation;

import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.RemoteLicenseException;
import com.melvetor.ren.bs.exception.TooManyLocalUsersException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.session.LogonContext;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Violation BS defines our violation business service.
 */
public interface ViolationBS extends BS {
	
	/**
	 * Method log into the application
	 * @param userName
	 * @param password
	 * return object contain basic informations about logged in user
	 * @throws UserManagementException
	 * @throws AuthenticationBSException
	 * @throws RemoteLicenseException 
	 * @throws TooManyLocalUsersException 
	 */
	LogonContext login(String userName, String password) 
			throws AuthenticationBSException, ExcessiveAuthenticationBSException, UserManagementException, RemoteLicenseException, TooManyLocalUsersException;
	
	
	/**
	 * Check password for userName
	 * @param userName
	 * @param password
	 * @throws AuthenticationBSException
	 * @throws UserManagementException 
	 */
	void checkPassword(String userName, String password) throws AuthenticationBSException, UserManagementException, ExcessiveAuthenticationBSException;
	
	
	/**
	 * Login the current OS user for SSO from Remote Host Agent.
	 * Optionally, detect if other user sessions are already running on other
	 * machines, and force the termination if asked.
	 */
    void loginCurrentUserFromSSO(boolean terminateSessionsIfExist) 
    		throws AuthenticationBSException, ExcessiveAuthenticationBSException, UserManagementException, RemoteLicenseException, TooManyLocalUsersException;

	
	/**
	 * 
	 * @param userName
	 * @throws AuthenticationBSException 
	 */
	boolean logout(String userName) throws AuthenticationBSException;
	
	/**
	 * @return return OS userName
	 */
	String getCurrentUser();
	
	/**
	 * @return true if someone is logged in the application
	 */
	boolean isLoggedIn();
	
	/**
	 * Return full user name
	 * @param userName
	 * @return
	 * @throws UserManagementException 
	 */
	String getFullUserName(String userName) throws UserManagementException;
	
	
	/**
	 * @return get all users with permission LAB_TECH 
	 */
	UserInfo[] getTechnologistList();
	
	/**
	 * Check user permission 
	 * @param userName
	 * @return true if userName has permission to "lab tech"
	 * @throws UserManagementException 
	 */
	boolean isLabTech(String userName) throws UserManagementException;

	/**
	 * Check user permission
	 * @param userName
	 * @return true if the UserName has supervisor permission(super_LabTech)
	 * @throws UserManagementException 
	 */
	boolean isSupervisor(String userName) throws UserManagementException;
	
	/**
	 * Check user permission 
	 * @return true if current user has REN permission
	 * @throws UserManagementException 
	 */
	boolean isUserAuthorized() throws UserManagementException;
	
	
	/**
	 * @return get user full name,
	 */
	String getLocalUserFullName();
	
	/**
	 * @return get local user name
	 */
	String getLocalUserName();
	
	/**
	 * @return true if current user is supervisor, has no impact on who can login
	 * @throws UserManagementException 
	 * 
	 */
	boolean isCurrentUserSupervisor() throws UserManagementException;

	/**
	 * @return A CurrentUserSessions instance which is a POJO to store current user's sessions on local machine.
	 */
	public CurrentUserSessions listCurrentUserSessions();
}
