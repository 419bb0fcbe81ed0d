/*
 * UpdateDSException subtype built only from a SystemMessage, so its message and arguments come
 * entirely from the caller.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.SystemMessage;

public class AttemptLimitExceededDSException extends UpdateDSException {

    private static final long serialVersionUID = 1L;

    public AttemptLimitExceededDSException(SystemMessage systemMessage) {
        super(systemMessage);
    }
}
