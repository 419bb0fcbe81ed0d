/*
 * Single offline test type, PRE_INCUBATE, as an AbstractEnum constant; the private constructor
 * keeps it the only value.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of an offline test.
 */
public class OfflineTestTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final OfflineTestTypeEnum PRE_INCUBATE = new OfflineTestTypeEnum("PRE_INCUBATE");

    private OfflineTestTypeEnum(String code) {
        super(code);
    }
}
