// Stand-in for the maker's common library (com.melvetor.common): exception for a data service could not create an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class CreateDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public CreateDSException() {
        super();
    }

    public CreateDSException(String developerMessage) {
        super(developerMessage);
    }

    public CreateDSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public CreateDSException(Throwable cause) {
        super(cause);
    }

    public CreateDSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public CreateDSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public CreateDSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public CreateDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
