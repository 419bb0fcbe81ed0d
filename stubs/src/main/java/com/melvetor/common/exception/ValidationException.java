// Stand-in for the maker's common library (com.melvetor.common): exception for input that fails validation.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class ValidationException extends SystemException {

    private static final long serialVersionUID = 1L;

    public ValidationException() {
        super();
    }

    public ValidationException(String developerMessage) {
        super(developerMessage);
    }

    public ValidationException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }

    public ValidationException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public ValidationException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public ValidationException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public ValidationException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
