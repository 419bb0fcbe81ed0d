/*
 * Base of most link communication exceptions. It extends ResourceException, not
 * DataManagementException, so handlers that catch DataManagementException never see it.
 */
package com.melvetor.ren.common.exceptions.bci.comm;

import com.melvetor.common.message.SystemMessage;

public class BciIOException extends ResourceException {

    private static final long serialVersionUID = 1L;

    public BciIOException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public BciIOException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
