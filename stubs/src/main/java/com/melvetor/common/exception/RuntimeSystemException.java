// Stand-in for the maker's common library (com.melvetor.common): the unchecked root exception carrying a user message (SystemMessage).
package com.melvetor.common.exception;

import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;

/**
 * The message of the exception is the developer message; the system message is the one for the
 * user. {@link #getLocalSystemMessage()} is this exception's own system message (may be null);
 * {@link #getSystemMessage()} falls back to the nearest cause that has one, then to an internal
 * error message.
 */
public class RuntimeSystemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The message for an unexpected internal error. */
    public static final SystemMessage INTERNAL_ERROR_MESSAGE = new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR);

    private final SystemMessage systemMessage;

    public RuntimeSystemException() {
        this(null, null, null);
    }

    public RuntimeSystemException(String developerMessage) {
        this(developerMessage, null, null);
    }

    public RuntimeSystemException(SystemMessage systemMessage) {
        this(null, systemMessage, null);
    }

    public RuntimeSystemException(Throwable cause) {
        this(null, null, cause);
    }

    public RuntimeSystemException(String developerMessage, Throwable cause) {
        this(developerMessage, null, cause);
    }

    public RuntimeSystemException(String developerMessage, SystemMessage systemMessage) {
        this(developerMessage, systemMessage, null);
    }

    public RuntimeSystemException(SystemMessage systemMessage, Throwable cause) {
        this(null, systemMessage, cause);
    }

    public RuntimeSystemException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage != null ? developerMessage
                : systemMessage != null ? systemMessage.toString()
                : cause != null ? cause.toString() : null, cause);
        this.systemMessage = systemMessage;
    }

    public String getDeveloperMessage() {
        return getMessage();
    }

    public SystemMessage getLocalSystemMessage() {
        return systemMessage;
    }

    public SystemMessage getSystemMessage() {
        if (systemMessage != null) {
            return systemMessage;
        }
        for (Throwable t = getCause(); t != null && t != t.getCause(); t = t.getCause()) {
            SystemMessage m = t instanceof SystemException ? ((SystemException) t).getLocalSystemMessage()
                    : t instanceof RuntimeSystemException ? ((RuntimeSystemException) t).getLocalSystemMessage() : null;
            if (m != null) {
                return m;
            }
        }
        return new SystemMessage(getMessage(), CommonSystemMessageCode.INTERNAL_ERROR);
    }
}
