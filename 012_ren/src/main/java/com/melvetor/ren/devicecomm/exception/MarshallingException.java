/*
 * System exception raised when a message field cannot be written as text, carrying a developer
 * message, a system message and the cause.
 */
package com.melvetor.ren.devicecomm.exception;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class MarshallingException extends SystemException {

    private static final long serialVersionUID = 1L;

    public MarshallingException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
