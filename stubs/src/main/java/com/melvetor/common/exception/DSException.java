// Stand-in for the maker's common library (com.melvetor.common): exception for a data-service failure.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class DSException extends SystemException {

    private static final long serialVersionUID = 1L;

    public DSException() {
        super();
    }

    public DSException(String developerMessage) {
        super(developerMessage);
    }

    public DSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public DSException(Throwable cause) {
        super(cause);
    }

    public DSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public DSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public DSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public DSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
