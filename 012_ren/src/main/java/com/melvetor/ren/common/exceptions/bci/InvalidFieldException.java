/*
 * Reports a field whose content could not be split into code and value, using an
 * INVALID_FIELD_VALUE system message.
 */
package com.melvetor.ren.common.exceptions.bci;

import java.io.Serializable;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;

/**
 * A field of a BCI message cannot even be split into its code and value.
 */
public class InvalidFieldException extends BciMarshallingException {

    private static final long serialVersionUID = 1L;

    public InvalidFieldException(String developerMessage, String fieldContent) {
        // The first message argument stays null because no field name could be read; the second
        // holds the raw field content.
        super(developerMessage, new SystemMessage(BciSystemMessageCode.INVALID_FIELD_VALUE,
                new Serializable[] {null, fieldContent}));
    }
}
