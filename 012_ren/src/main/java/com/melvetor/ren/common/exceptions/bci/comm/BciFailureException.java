/*
 * A BciIOException subtype built from developer text and a system message only; it never wraps a
 * cause.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.message.SystemMessage;

public class BciFailureException extends BciIOException {

    private static final long serialVersionUID = 1L;

    public BciFailureException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
