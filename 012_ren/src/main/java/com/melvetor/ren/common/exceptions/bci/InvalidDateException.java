/*
 * Reports a date or time field whose value fails its format check, as an
 * InvalidFieldValueException subtype.
 */
package com.melvetor.ren.common.exceptions.bci;

/**
 * A date or time field of a BCI message does not match the format expected for it.
 */
public class InvalidDateException extends InvalidFieldValueException {

    private static final long serialVersionUID = 1L;

    /**
     * For field F, format HHmm and value ab, the text reads "Value [ab] of field F does not match
     * the date format HHmm".
     */
    public InvalidDateException(String fieldName, String expectedFormat, String fieldValue) {
        super("Value [" + fieldValue + "] of field " + fieldName + " does not match the date format " + expectedFormat,
                fieldName, fieldValue);
    }
}
