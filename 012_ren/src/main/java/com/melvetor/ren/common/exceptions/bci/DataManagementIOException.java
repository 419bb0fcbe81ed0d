/*
 * A DataManagementException subtype whose only constructor requires developer text, a system
 * message and a cause.
 */
package com.melvetor.ren.common.exceptions.bci;

import com.melvetor.common.message.SystemMessage;

public class DataManagementIOException extends DataManagementException {

    private static final long serialVersionUID = 1L;

    public DataManagementIOException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
