/*
 * Marshalling exception for a BCI field whose value cannot be decoded. The SystemMessage is fixed
 * when the exception is built, so setting the field name or value later does not reach it;
 * createPopulatedException builds a new exception from the current values to carry them.
 */
package com.melvetor.ren.common.exceptions.bci;

import java.io.Serializable;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;

/**
 * A field of a BCI message holds a value that cannot be used (the message cannot be decoded). The field name and value may be set
 * later by the caller that knows them; the system message takes both as arguments.
 */
public class InvalidFieldValueException extends BciMarshallingException {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String fieldValue;

    public InvalidFieldValueException(String fieldName, String fieldValue) {
        this("Invalid value [" + fieldValue + "] for field " + fieldName, fieldName, fieldValue);
    }

    protected InvalidFieldValueException(String developerMessage, String fieldName, String fieldValue) {
        super(developerMessage, new SystemMessage(BciSystemMessageCode.INVALID_FIELD_VALUE,
                new Serializable[] {fieldName, fieldValue}));
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Changes only this field, not the SystemMessage built by the constructor; call
     * createPopulatedException afterwards to get a message with the new name.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    @Override
    public BciMarshallingException createPopulatedException() {
        // Reuses this exception's developer message, which still shows the values it was built
        // with, while the new SystemMessage gets the current name and value; the original is
        // chained as the cause.
        InvalidFieldValueException populated = new InvalidFieldValueException(getMessage(), fieldName, fieldValue);
        populated.initCause(this);
        return populated;
    }
}
