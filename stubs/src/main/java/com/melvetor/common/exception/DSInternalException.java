// Stand-in for the maker's common library (com.melvetor.common): exception for an unexpected internal data-service failure.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class DSInternalException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSInternalException() {
        super();
    }

    public DSInternalException(String developerMessage) {
        super(developerMessage);
    }

    public DSInternalException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public DSInternalException(Throwable cause) {
        super(cause);
    }

    public DSInternalException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public DSInternalException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public DSInternalException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public DSInternalException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
