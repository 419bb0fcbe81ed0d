// Stand-in for the maker's common library (com.melvetor.common): exception for a data service could not update an object.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class UpdateDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public UpdateDSException() {
        super();
    }

    public UpdateDSException(String developerMessage) {
        super(developerMessage);
    }

    public UpdateDSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public UpdateDSException(Throwable cause) {
        super(cause);
    }

    public UpdateDSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public UpdateDSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public UpdateDSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public UpdateDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
