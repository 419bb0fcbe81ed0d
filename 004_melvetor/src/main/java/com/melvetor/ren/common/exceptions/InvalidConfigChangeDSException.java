/*
 * Data service exception for an invalid configuration change, built only by wrapping the cause
 * that triggered it.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.DSException;

public class InvalidConfigChangeDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public InvalidConfigChangeDSException(Throwable cause) {
        super(cause);
    }
}
