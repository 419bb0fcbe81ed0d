/*
 * Authentication failure for a refusal reason not otherwise handled. The reason code appears only
 * in the developer message, while the user message uses AUTH_UNKNOWN_FAILURE with just the user
 * name as its argument.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * The user management system refused the user for a reason this application does not know.
 */
public class UnkAuthenticationBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    /**
     * @param reasonCode the code the user management system gave for the refusal
     */
    public UnkAuthenticationBSException(String reasonCode, String userName,
            UserManagementSystemEnum userManagementSystem) {
        super("Authentication failed with code " + reasonCode + ". User: " + userName + " (" + userManagementSystem + ")",
                userName, userManagementSystem, RenSystemMessageCode.AUTH_UNKNOWN_FAILURE);
    }
}
