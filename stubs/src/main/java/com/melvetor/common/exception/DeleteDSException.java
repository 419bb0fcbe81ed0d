// Stand-in for the maker's common library (com.melvetor.common): exception for a data service could not delete an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class DeleteDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public DeleteDSException() {
        super();
    }

    public DeleteDSException(String developerMessage) {
        super(developerMessage);
    }

    public DeleteDSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public DeleteDSException(Throwable cause) {
        super(cause);
    }

    public DeleteDSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public DeleteDSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public DeleteDSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public DeleteDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
