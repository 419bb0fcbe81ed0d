// Stand-in for the maker's common library (com.melvetor.common): exception for a business-service failure.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class BSException extends SystemException {

    private static final long serialVersionUID = 1L;

    public BSException() {
        super();
    }

    public BSException(String developerMessage) {
        super(developerMessage);
    }

    public BSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public BSException(Throwable cause) {
        super(cause);
    }

    public BSException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public BSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public BSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public BSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
