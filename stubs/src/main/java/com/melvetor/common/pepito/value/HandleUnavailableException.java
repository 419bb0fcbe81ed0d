// Stand-in for the maker's common library (com.melvetor.common): no value-object handle can be given for an object.
package com.melvetor.common.pepito.value;

import com.melvetor.common.exception.SystemException;

public class HandleUnavailableException extends SystemException {

    private static final long serialVersionUID = 1L;

    public HandleUnavailableException(String developerMessage) {
        super(developerMessage);
    }

    public HandleUnavailableException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }
}
