/*
 * Refuses a local login while another user is logged in locally. The private constructor leaves
 * buildException as the only way to create one, and that method fills both messages.
 */
package com.melvetor.ren.bs.exception;

import java.io.Serializable;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * A second user tried to log in locally while another local user is logged in.
 */
public class TooManyLocalUsersException extends BSException {

    private static final long serialVersionUID = 1L;

    private TooManyLocalUsersException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    /**
     * @param loggedInUser the local user already logged in
     * @param userName the user who tried to log in
     */
    public static TooManyLocalUsersException buildException(String loggedInUser, String userName) {
        // The message arguments are the logged-in user first and the refused user second, the
        // reverse of their order in the developer message.
        return new TooManyLocalUsersException("User " + userName + " cannot log in: " + loggedInUser
                + " is logged in locally", new SystemMessage(RenSystemMessageCode.TOO_MANY_LOCAL_USERS,
                        new Serializable[] {loggedInUser, userName}));
    }
}
