/*
 * A BciIOException subtype that can be built with or without an underlying cause; when one is
 * given, it is passed up to SystemException.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.message.SystemMessage;

public class InvalidLinkIdException extends BciIOException {

    private static final long serialVersionUID = 1L;

    public InvalidLinkIdException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public InvalidLinkIdException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
