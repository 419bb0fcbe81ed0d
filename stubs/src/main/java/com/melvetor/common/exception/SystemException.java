// Stand-in for the maker's common library (com.melvetor.common): the checked root exception carrying a user message (SystemMessage).
package com.melvetor.common.exception;

import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;

/**
 * The message of the exception is the developer message; the system message is the one for the
 * user. {@link #getLocalSystemMessage()} is this exception's own system message (may be null);
 * {@link #getSystemMessage()} falls back to the nearest cause that has one, then to an internal
 * error message.
 */
public class SystemException extends Exception {

    private static final long serialVersionUID = 1L;

    private final SystemMessage systemMessage;

    public SystemException() {
        this(null, null, null);
    }

    public SystemException(String developerMessage) {
        this(developerMessage, null, null);
    }

    public SystemException(SystemMessage systemMessage) {
        this(null, systemMessage, null);
    }

    public SystemException(Throwable cause) {
        this(null, null, cause);
    }

    public SystemException(String developerMessage, Throwable cause) {
        this(developerMessage, null, cause);
    }

    public SystemException(String developerMessage, SystemMessage systemMessage) {
        this(developerMessage, systemMessage, null);
    }

    public SystemException(SystemMessage systemMessage, Throwable cause) {
        this(null, systemMessage, cause);
    }

    public SystemException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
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
