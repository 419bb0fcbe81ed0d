/*
 * Two cassette models with a code lookup and a per-model card capacity that serves as the slot
 * count.
 */
package com.melvetor.ren.common.enums.cassette;

import com.melvetor.common.util.AbstractEnum;

/**
 * Style (model) of a cassette.
 */
public class CassetteStyleEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final CassetteStyleEnum COMPACT_10CARD = new CassetteStyleEnum("COMPACT_10CARD");
    public static final CassetteStyleEnum STANDARD_15CARD = new CassetteStyleEnum("STANDARD_15CARD");

    private CassetteStyleEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static CassetteStyleEnum fromCode(String code) {
        return getEnum(CassetteStyleEnum.class, code);
    }

    /** How many cards a cassette of this style holds. */
    public int getCassetteSlotCount() {
        // Only COMPACT_10CARD yields 10; STANDARD_15CARD, and any style added without changing
        // this test, falls to the default of 15.
        return this == COMPACT_10CARD ? 10 : 15;
    }
}
