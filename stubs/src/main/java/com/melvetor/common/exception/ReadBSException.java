// Stand-in for the maker's common library (com.melvetor.common): exception for a business service could not read an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class ReadBSException extends BSException {

    private static final long serialVersionUID = 1L;

    public ReadBSException() {
        super();
    }

    public ReadBSException(String developerMessage) {
        super(developerMessage);
    }

    public ReadBSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public ReadBSException(Throwable cause) {
        super(cause);
    }

    public ReadBSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public ReadBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public ReadBSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public ReadBSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
