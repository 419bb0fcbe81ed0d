/*
 * Data service exception for a security failure, built only by wrapping a cause;
 * FatalSecurityDSException extends it.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.DSException;

public class SecurityDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public SecurityDSException(Throwable cause) {
        super(cause);
    }
}
