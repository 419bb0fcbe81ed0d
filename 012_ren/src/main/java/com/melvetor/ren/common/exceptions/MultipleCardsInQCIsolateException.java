/*
 * BSException subtype with two constructors: one with only a developer message, one adding a
 * SystemMessage and a cause; no form takes a SystemMessage without a cause.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class MultipleCardsInQCIsolateException extends BSException {

    private static final long serialVersionUID = 1L;

    public MultipleCardsInQCIsolateException(String developerMessage) {
        super(developerMessage);
    }

    public MultipleCardsInQCIsolateException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
