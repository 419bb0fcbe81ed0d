/*
 * One constant, NULL, whose localizeNull swaps in its user-facing text for an empty value and
 * passes anything else through.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * How an empty BCI field is sent.
 */
public class NullEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final NullEnum NULL = new NullEnum("NULL");

    private NullEnum(String code) {
        super(code);
    }

    /** The value itself, or this constant's text for the user when the value is empty. */
    public String localizeNull(String value) {
        // Null is tested first, so length() is never called on it; a string of spaces is not empty
        // and comes back unchanged.
        return value == null || value.length() == 0 ? getLocalizedText() : value;
    }
}
