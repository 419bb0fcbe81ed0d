/*
 * A BciIOException subtype built from developer text and a system message only; it wraps no cause.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.message.SystemMessage;

public class SessionNotOpenedException extends BciIOException {

    private static final long serialVersionUID = 1L;

    public SessionNotOpenedException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
