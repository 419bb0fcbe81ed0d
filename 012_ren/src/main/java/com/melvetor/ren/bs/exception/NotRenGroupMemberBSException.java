/*
 * Authentication failure for a user outside both application groups: the developer message names
 * the user and the user management system, and AUTH_NOT_GROUP_MEMBER gets the user name as its
 * only argument.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * The user is in neither the lab technician nor the supervisor group of the application.
 */
public class NotRenGroupMemberBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    public NotRenGroupMemberBSException(String userName, UserManagementSystemEnum userManagementSystem) {
        super("The user is in neither the lab technician nor the supervisor group of the application. User: " + userName + " (" + userManagementSystem + ")", userName, userManagementSystem,
                RenSystemMessageCode.AUTH_NOT_GROUP_MEMBER);
    }
}
