/*
 * System exception for a message that cannot be sent, carrying a developer message, a system
 * message and the cause, all passed to SystemException.
 */
package com.melvetor.ren.devicecomm.exception;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class MessageUnsendableException extends SystemException {

    private static final long serialVersionUID = 1L;

    public MessageUnsendableException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
