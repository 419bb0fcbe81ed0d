/*
 * Four instrument models as AbstractEnum constants, each able to tell which cassette style it
 * takes.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;

/**
 * Model of an instrument.
 */
public class InstrumentTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final InstrumentTypeEnum COMPACT = new InstrumentTypeEnum("COMPACT");
    public static final InstrumentTypeEnum DEVELOPMENT = new InstrumentTypeEnum("DEVELOPMENT");
    public static final InstrumentTypeEnum VITEK2 = new InstrumentTypeEnum("VITEK2");
    public static final InstrumentTypeEnum VITEK2XL = new InstrumentTypeEnum("VITEK2XL");

    private InstrumentTypeEnum(String code) {
        super(code);
    }

    /** The style of the cassettes this instrument model takes. */
    public CassetteStyleEnum getCassetteStyle() {
        // Only COMPACT takes the 10-card style; VITEK2, VITEK2XL and DEVELOPMENT all fall to the
        // 15-card standard style, as would any model added without a branch.
        return this == COMPACT ? CassetteStyleEnum.COMPACT_10CARD : CassetteStyleEnum.STANDARD_15CARD;
    }
}
