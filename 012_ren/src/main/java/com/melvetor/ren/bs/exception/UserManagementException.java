/*
 * Failure of a user management system, kept apart from authentication failures by extending
 * BSException directly. Both constructors build the user message from the code, with the user name
 * as its one argument, and record which system failed.
 */
package com.melvetor.ren.bs.exception;

import java.io.Serializable;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;

/**
 * A user management system (Windows local users, Skeeper) could not be used. The user name
 * (or what was being fetched) is the argument of the system message.
 */
public class UserManagementException extends BSException {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike in AuthenticationBSException, this is always set from a constructor argument; it is
     * null only if the caller passes null.
     */
    private final UserManagementSystemEnum userManagementSystem;

    public UserManagementException(String developerMessage, String userName,
            UserManagementSystemEnum userManagementSystem, SystemMessageCode code) {
        // Delegates with a null cause, so this form covers the case without a cause.
        this(developerMessage, userName, userManagementSystem, code, null);
    }

    public UserManagementException(String developerMessage, String userName,
            UserManagementSystemEnum userManagementSystem, SystemMessageCode code, Throwable cause) {
        super(developerMessage, new SystemMessage(code, new Serializable[] {userName}), cause);
        this.userManagementSystem = userManagementSystem;
    }

    public UserManagementSystemEnum getUserManagementSystem() {
        return userManagementSystem;
    }
}
