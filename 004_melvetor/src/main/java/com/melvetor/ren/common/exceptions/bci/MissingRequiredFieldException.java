/*
 * Marshalling exception for a required BCI field that is absent; the field name goes both into the
 * developer message, e.g. "Required field X is missing", and in as the SystemMessage's only
 * argument.
 */
package com.melvetor.ren.common.exceptions.bci;

import java.io.Serializable;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;

/**
 * A BCI message lacks a field it must have.
 */
public class MissingRequiredFieldException extends BciMarshallingException {

    private static final long serialVersionUID = 1L;

    public MissingRequiredFieldException(String fieldName) {
        super("Required field " + fieldName + " is missing", new SystemMessage(
                BciSystemMessageCode.MISSING_REQUIRED_FIELD, new Serializable[] {fieldName}));
    }
}
