/*
 * Three translation sources kept as static constants built through the private constructor, so no
 * other source can exist; the class carries codes only and no behaviour.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Where a BCI code translation comes from.
 */
public class SourceTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final SourceTypeEnum AES_USER_CUSTOM = new SourceTypeEnum("AES_USER_CUSTOM");
    public static final SourceTypeEnum REN_KB = new SourceTypeEnum("REN_KB");
    public static final SourceTypeEnum SRF = new SourceTypeEnum("SRF");

    private SourceTypeEnum(String code) {
        super(code);
    }
}
