// Stand-in for the maker's common library (com.melvetor.common): exception for the core server does not take connections yet.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class CoreNotReadyException extends RuntimeSystemException {

    private static final long serialVersionUID = 1L;

    public CoreNotReadyException() {
        super();
    }

    public CoreNotReadyException(String developerMessage) {
        super(developerMessage);
    }

    public CoreNotReadyException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public CoreNotReadyException(Throwable cause) {
        super(cause);
    }

    public CoreNotReadyException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public CoreNotReadyException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public CoreNotReadyException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public CoreNotReadyException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
