// Stand-in for the maker's common library (com.melvetor.common): exception for a business service could not delete an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class DeleteBSException extends BSException {

    private static final long serialVersionUID = 1L;

    public DeleteBSException() {
        super();
    }

    public DeleteBSException(String developerMessage) {
        super(developerMessage);
    }

    public DeleteBSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public DeleteBSException(Throwable cause) {
        super(cause);
    }

    public DeleteBSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public DeleteBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public DeleteBSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public DeleteBSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
