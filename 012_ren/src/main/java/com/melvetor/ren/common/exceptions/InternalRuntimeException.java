/*
 * RuntimeSystemException subtype whose one constructor takes only a cause, wrapping another
 * throwable under this type.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.RuntimeSystemException;

public class InternalRuntimeException extends RuntimeSystemException {

    private static final long serialVersionUID = 1L;

    public InternalRuntimeException(Throwable cause) {
        super(cause);
    }
}
