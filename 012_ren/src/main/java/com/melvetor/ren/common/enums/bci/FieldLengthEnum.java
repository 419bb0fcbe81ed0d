package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * Whether uploaded BCI fields keep a fixed length.
 */
public class FieldLengthEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final FieldLengthEnum FIXED = new FieldLengthEnum("FIXED");

    private FieldLengthEnum(String code) {
        super(code);
    }
}
