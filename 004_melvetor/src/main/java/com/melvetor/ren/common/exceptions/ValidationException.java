/*
 * Shares its simple name with the common ValidationException it extends, so code using both must
 * qualify one; it only passes its arguments up.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.message.SystemMessage;

public class ValidationException extends com.melvetor.common.exception.ValidationException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
