package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Case of the text of an uploaded BCI field.
 */
public class CaseEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final CaseEnum LOWER = new CaseEnum("LOWER");
    public static final CaseEnum UPPER = new CaseEnum("UPPER");

    private CaseEnum(String code) {
        super(code);
    }
}
