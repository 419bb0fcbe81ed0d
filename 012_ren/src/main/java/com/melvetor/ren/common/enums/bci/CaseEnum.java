/*
 * Two text cases, LOWER and UPPER, as AbstractEnumVO constants; the private constructor allows no
 * other.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * Case of the text of an uploaded BCI field.
 */
public class CaseEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final CaseEnum LOWER = new CaseEnum("LOWER");
    public static final CaseEnum UPPER = new CaseEnum("UPPER");

    private CaseEnum(String code) {
        super(code);
    }
}
