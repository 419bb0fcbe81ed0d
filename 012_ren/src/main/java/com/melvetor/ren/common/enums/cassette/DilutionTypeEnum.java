/*
 * Three dilution methods, AUTO_DILUTE, MIXED_DILUTE and PRE_DILUTE, held as static constants
 * behind a private constructor, with no behaviour beyond their codes.
 */
package com.melvetor.ren.common.enums.cassette;

import com.melvetor.common.util.AbstractEnum;

/**
 * How the suspension of a card was diluted.
 */
public class DilutionTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final DilutionTypeEnum AUTO_DILUTE = new DilutionTypeEnum("AUTO_DILUTE");
    public static final DilutionTypeEnum MIXED_DILUTE = new DilutionTypeEnum("MIXED_DILUTE");
    public static final DilutionTypeEnum PRE_DILUTE = new DilutionTypeEnum("PRE_DILUTE");

    private DilutionTypeEnum(String code) {
        super(code);
    }
}
