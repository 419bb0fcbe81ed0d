/*
 * An UpdateBSException subtype that adds no state: both constructors forward a system message, one
 * of them together with a developer message.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;

public class DuplicateDataBSException extends UpdateBSException {

    private static final long serialVersionUID = 1L;

    public DuplicateDataBSException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public DuplicateDataBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
