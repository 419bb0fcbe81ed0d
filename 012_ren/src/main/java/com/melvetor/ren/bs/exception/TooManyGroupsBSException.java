/*
 * Authentication failure for a user in both application groups: the developer message names the
 * user and the user management system, and AUTH_TOO_MANY_GROUPS gets the user name as its only
 * argument.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * The user is in both the lab technician and the supervisor group of the application.
 */
public class TooManyGroupsBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    public TooManyGroupsBSException(String userName, UserManagementSystemEnum userManagementSystem) {
        super("The user is in both the lab technician and the supervisor group of the application. User: " + userName + " (" + userManagementSystem + ")", userName, userManagementSystem,
                RenSystemMessageCode.AUTH_TOO_MANY_GROUPS);
    }
}
