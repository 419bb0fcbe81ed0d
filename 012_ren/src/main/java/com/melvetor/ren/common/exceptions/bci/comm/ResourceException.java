/*
 * Root of the comm exceptions and a SystemException subtype. It accepts a cause alone, or
 * developer text with a system message and an optional cause, and each subclass picks the forms it
 * exposes.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class ResourceException extends SystemException {

    private static final long serialVersionUID = 1L;

    public ResourceException(Throwable cause) {
        super(cause);
    }

    public ResourceException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public ResourceException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
