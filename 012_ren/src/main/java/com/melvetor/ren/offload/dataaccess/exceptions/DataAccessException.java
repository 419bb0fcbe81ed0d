/*
 * Exception of the data access layer; its one constructor passes a developer message, a
 * SystemMessage and the cause unchanged to SystemException.
 */
package com.melvetor.ren.offload.dataaccess.exceptions;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class DataAccessException extends SystemException {

    private static final long serialVersionUID = 1L;

    public DataAccessException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
