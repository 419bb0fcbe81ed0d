/*
 * A BciIOException subtype whose only constructor demands a cause, so the underlying failure is
 * always carried along.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.message.SystemMessage;

public class SessionClosedException extends BciIOException {

    private static final long serialVersionUID = 1L;

    public SessionClosedException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
