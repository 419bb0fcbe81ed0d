/*
 * Two length settings held as static constants; unlike the sibling enums here it extends
 * AbstractEnumVO, and its private constructor leaves FIXED and VARIABLE as the only values.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * Whether uploaded BCI fields keep a fixed length (padded to their maximum) or a variable one (as
 * they are).
 */
public class FieldLengthEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final FieldLengthEnum FIXED = new FieldLengthEnum("FIXED");
    public static final FieldLengthEnum VARIABLE = new FieldLengthEnum("VARIABLE");

    private FieldLengthEnum(String code) {
        super(code);
    }
}
