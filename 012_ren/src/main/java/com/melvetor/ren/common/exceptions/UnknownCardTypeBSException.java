/*
 * BSException subtype with a single constructor requiring both a developer message and a
 * SystemMessage, and taking no cause.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class UnknownCardTypeBSException extends BSException {

    private static final long serialVersionUID = 1L;

    public UnknownCardTypeBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
