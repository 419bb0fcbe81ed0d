/*
 * Authentication failure for an expired password: the developer message names the user and the
 * user management system, and AUTH_PASSWORD_EXPIRED gets the user name as its only argument.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * The user's password has expired.
 */
public class PasswordExpiredBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    public PasswordExpiredBSException(String userName, UserManagementSystemEnum userManagementSystem) {
        super("The user's password has expired. User: " + userName + " (" + userManagementSystem + ")", userName, userManagementSystem,
                RenSystemMessageCode.AUTH_PASSWORD_EXPIRED);
    }
}
