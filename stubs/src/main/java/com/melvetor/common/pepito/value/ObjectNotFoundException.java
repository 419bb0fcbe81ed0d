// Stand-in for the maker's common library (com.melvetor.common): the object a handle or key names does not exist.
package com.melvetor.common.pepito.value;

import com.melvetor.common.exception.SystemException;

public class ObjectNotFoundException extends SystemException {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(String developerMessage) {
        super(developerMessage);
    }

    public ObjectNotFoundException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }
}
