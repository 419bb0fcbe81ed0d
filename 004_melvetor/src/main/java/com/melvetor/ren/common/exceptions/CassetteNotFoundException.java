/*
 * Business exception raised when a cassette cannot be found; both constructors hand the developer
 * message, and the cause when given, to BSException unchanged.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class CassetteNotFoundException extends BSException {

    private static final long serialVersionUID = 1L;

    public CassetteNotFoundException(String developerMessage) {
        super(developerMessage);
    }

    public CassetteNotFoundException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }
}
