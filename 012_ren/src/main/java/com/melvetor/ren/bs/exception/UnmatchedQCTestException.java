/*
 * A BSException subtype with no state of its own; its one constructor takes a developer message
 * and a system message.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class UnmatchedQCTestException extends BSException {

    private static final long serialVersionUID = 1L;

    public UnmatchedQCTestException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
