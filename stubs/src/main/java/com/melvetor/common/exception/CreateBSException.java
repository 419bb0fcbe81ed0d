// Stand-in for the maker's common library (com.melvetor.common): exception for a business service could not create an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class CreateBSException extends BSException {

    private static final long serialVersionUID = 1L;

    public CreateBSException() {
        super();
    }

    public CreateBSException(String developerMessage) {
        super(developerMessage);
    }

    public CreateBSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public CreateBSException(Throwable cause) {
        super(cause);
    }

    public CreateBSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public CreateBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public CreateBSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public CreateBSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
