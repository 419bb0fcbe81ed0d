/*
 * Authentication failure for a locked account: the developer message names the user and the user
 * management system, and the user message uses AUTH_ACCOUNT_LOCKED with the user name as its only
 * argument.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * The user's account is locked.
 */
public class AccountLockedBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    public AccountLockedBSException(String userName, UserManagementSystemEnum userManagementSystem) {
        super("The user's account is locked. User: " + userName + " (" + userManagementSystem + ")", userName, userManagementSystem,
                RenSystemMessageCode.AUTH_ACCOUNT_LOCKED);
    }
}
