/*
 * Data service exception for a card type that is not known, built only by wrapping a cause.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.DSException;

public class UnknownCardTypeDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public UnknownCardTypeDSException(Throwable cause) {
        super(cause);
    }
}
