/*
 * Business-layer exception for a missing technician assignment, carrying a developer message and a
 * system message, both passed unchanged to BSException.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class TechnicianNotAssignedException extends BSException {

    private static final long serialVersionUID = 1L;

    public TechnicianNotAssignedException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
