/*
 * Internal data service exception; its three constructors pass a cause, optionally with a
 * SystemMessage and a developer message, straight to DSInternalException without adding anything.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.message.SystemMessage;

public class RenDSInternalException extends DSInternalException {

    private static final long serialVersionUID = 1L;

    public RenDSInternalException(Throwable cause) {
        super(cause);
    }

    public RenDSInternalException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public RenDSInternalException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
