/*
 * A BciIOException subtype built from developer text and a system message, without any cause.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.message.SystemMessage;

public class LinkDisabledException extends BciIOException {

    private static final long serialVersionUID = 1L;

    public LinkDisabledException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
