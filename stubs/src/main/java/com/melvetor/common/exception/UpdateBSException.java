// Stand-in for the maker's common library (com.melvetor.common): exception for a business service could not update an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class UpdateBSException extends BSException {

    private static final long serialVersionUID = 1L;

    public UpdateBSException() {
        super();
    }

    public UpdateBSException(String developerMessage) {
        super(developerMessage);
    }

    public UpdateBSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public UpdateBSException(Throwable cause) {
        super(cause);
    }

    public UpdateBSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public UpdateBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public UpdateBSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public UpdateBSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
