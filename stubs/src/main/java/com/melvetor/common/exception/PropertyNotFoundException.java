// Stand-in for the maker's common library (com.melvetor.common): exception for a configuration property that is not set.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class PropertyNotFoundException extends SystemException {

    private static final long serialVersionUID = 1L;

    public PropertyNotFoundException() {
        super();
    }

    public PropertyNotFoundException(String developerMessage) {
        super(developerMessage);
    }

    public PropertyNotFoundException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public PropertyNotFoundException(Throwable cause) {
        super(cause);
    }

    public PropertyNotFoundException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public PropertyNotFoundException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public PropertyNotFoundException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public PropertyNotFoundException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
