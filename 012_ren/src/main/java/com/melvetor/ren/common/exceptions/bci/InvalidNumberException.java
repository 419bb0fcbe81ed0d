/*
 * Reports a numeric field whose value does not parse as a number.
 */
package com.melvetor.ren.common.exceptions.bci;

/**
 * A numeric field of a BCI message does not hold a number.
 */
public class InvalidNumberException extends InvalidFieldValueException {

    private static final long serialVersionUID = 1L;

    public InvalidNumberException(String fieldName, String fieldValue) {
        // With field N and value x7, the text is "Value [x7] of field N is not a number".
        super("Value [" + fieldValue + "] of field " + fieldName + " is not a number", fieldName, fieldValue);
    }
}
