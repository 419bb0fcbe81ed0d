/*
 * A BSException subtype with no state of its own; its one constructor needs a developer message, a
 * system message and the cause.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class InvalidStaticDataBSException extends BSException {

    private static final long serialVersionUID = 1L;

    public InvalidStaticDataBSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}
