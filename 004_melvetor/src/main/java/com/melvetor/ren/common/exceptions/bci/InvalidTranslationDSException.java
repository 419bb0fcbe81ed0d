/*
 * Data service exception for a translation that cannot be used; every constructor call must give a
 * developer message, a SystemMessage and the cause.
 */
package com.melvetor.ren.common.exceptions.bci;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.message.SystemMessage;

public class InvalidTranslationDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public InvalidTranslationDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
