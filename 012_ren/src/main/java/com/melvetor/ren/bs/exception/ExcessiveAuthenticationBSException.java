/*
 * Authentication failure that adds no state: both constructors leave the user management system
 * null. It is the type that AuthenticationBSException's conversion method returns.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.common.message.SystemMessage;

/**
 * Too many failed authentications: the account is locked or the attempt limit is exceeded.
 */
public class ExcessiveAuthenticationBSException extends AuthenticationBSException {

    private static final long serialVersionUID = 1L;

    public ExcessiveAuthenticationBSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public ExcessiveAuthenticationBSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }
}
