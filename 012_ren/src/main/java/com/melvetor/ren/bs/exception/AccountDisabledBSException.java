/*
 * Authentication failure for a disabled account: the developer message names the user and the user
 * management system, and the user message uses AUTH_ACCOUNT_DISABLED with the user name as its
 * only argument.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * The user's account is disabled.
 */
public class AccountDisabledBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    public AccountDisabledBSException(String userName, UserManagementSystemEnum userManagementSystem) {
        super("The user's account is disabled. User: " + userName + " (" + userManagementSystem + ")", userName, userManagementSystem,
                RenSystemMessageCode.AUTH_ACCOUNT_DISABLED);
    }
}
