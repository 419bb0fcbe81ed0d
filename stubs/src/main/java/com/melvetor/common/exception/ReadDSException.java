// Stand-in for the maker's common library (com.melvetor.common): exception for a data service could not read an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class ReadDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public ReadDSException() {
        super();
    }

    public ReadDSException(String developerMessage) {
        super(developerMessage);
    }

    public ReadDSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public ReadDSException(Throwable cause) {
        super(cause);
    }

    public ReadDSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public ReadDSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public ReadDSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public ReadDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
