/*
 * Authentication failure for an unknown user or a wrong password. The short constructor fills in a
 * developer message and the AUTH_INVALID_USER_OR_PASSWORD code. The long one lets the caller
 * choose both, with the user name still the message argument.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * Unknown user name or wrong password.
 */
public class InvalidUserBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    public InvalidUserBSException(String userName, UserManagementSystemEnum userManagementSystem) {
        this("Invalid user name or password. User: " + userName + " (" + userManagementSystem + ")", userName,
                userManagementSystem, RenSystemMessageCode.AUTH_INVALID_USER_OR_PASSWORD);
    }

    public InvalidUserBSException(String developerMessage, String userName,
            UserManagementSystemEnum userManagementSystem, SystemMessageCode code) {
        super(developerMessage, userName, userManagementSystem, code);
    }
}
