/*
 * Extends ResourceException directly rather than BciIOException, so a handler that catches
 * BciIOException misses it; a cause is always required.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.message.SystemMessage;

public class LinkBindingNotFoundException extends ResourceException {

    private static final long serialVersionUID = 1L;

    public LinkBindingNotFoundException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
