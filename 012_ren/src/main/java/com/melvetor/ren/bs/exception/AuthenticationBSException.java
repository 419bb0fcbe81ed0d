/*
 * Base of the authentication failures: subclasses pass a user name and a message code to the
 * protected constructor, which builds the user message and records the user management system.
 * Callers read that system back through getUserManagementSystem.
 * convertToExcessiveAuthenticationBSException turns any such failure into an
 * ExcessiveAuthenticationBSException that keeps this one as its cause.
 */
package com.melvetor.ren.bs.exception;

import java.io.Serializable;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * A user could not be authenticated (or is not allowed to do what was asked). When the failure
 * comes from a user management system (Windows, Skeeper), the user name and that system are kept;
 * the system message then takes the user name as its argument.
 */
public class AuthenticationBSException extends BSException {

    private static final long serialVersionUID = 1L;

    /**
     * Set only by the protected constructor; the three public constructors store null, so null
     * means no user management system was involved.
     */
    private final UserManagementSystemEnum userManagementSystem;

    public AuthenticationBSException(SystemMessage systemMessage) {
        super(systemMessage);
        this.userManagementSystem = null;
    }

    public AuthenticationBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
        this.userManagementSystem = null;
    }

    public AuthenticationBSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
        this.userManagementSystem = null;
    }

    /**
     * A failure of the user management system for this user.
     */
    protected AuthenticationBSException(String developerMessage, String userName,
            UserManagementSystemEnum userManagementSystem, SystemMessageCode code) {
        // The user name becomes the single argument of the message, so each code's message text
        // gets exactly one argument.
        super(developerMessage, new SystemMessage(code, new Serializable[] {userName}));
        this.userManagementSystem = userManagementSystem;
    }

    /** The user management system that refused the user (null when none was involved). */
    public UserManagementSystemEnum getUserManagementSystem() {
        return userManagementSystem;
    }

    /**
     * The same failure as an excessive-authentication one (the account can no longer be used).
     *
     * @param keepSystemMessage true to keep this exception's message for the user, false to tell
     *            the user that the attempt limit was exceeded
     */
    public ExcessiveAuthenticationBSException convertToExcessiveAuthenticationBSException(boolean keepSystemMessage) {
        // With false, the message uses REVIEW_APPROVE_ATTEMPT_LIMIT_EXCEEDED. Either way the
        // converted exception's user management system is null, because it is built through a
        // public constructor.
        SystemMessage message = keepSystemMessage ? getLocalSystemMessage()
                : new SystemMessage(RenSystemMessageCode.REVIEW_APPROVE_ATTEMPT_LIMIT_EXCEEDED);
        ExcessiveAuthenticationBSException converted = new ExcessiveAuthenticationBSException(message);
        converted.initCause(this);
        return converted;
    }
}
