/*
 * Data-service exception that only wraps a cause, passed unchanged to DSException.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.DSException;

public class DataOnlyUpdateSrfException extends DSException {

    private static final long serialVersionUID = 1L;

    public DataOnlyUpdateSrfException(Throwable cause) {
        super(cause);
    }
}
