/*
 * Marshalling exception for a field a BCI message may not hold; the field name goes into the
 * developer message, e.g. "Unexpected field X", and is the SystemMessage's only argument.
 */
package com.melvetor.ren.common.exceptions.bci;

import java.io.Serializable;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;

/**
 * A BCI message holds a field where none (or another one) is allowed.
 */
public class UnexpectedFieldException extends BciMarshallingException {

    private static final long serialVersionUID = 1L;

    public UnexpectedFieldException(String fieldName) {
        super("Unexpected field " + fieldName, new SystemMessage(
                BciSystemMessageCode.UNEXPECTED_FIELD, new Serializable[] {fieldName}));
    }
}
