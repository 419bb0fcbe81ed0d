/*
 * Two cassette types as AbstractEnumVO constants, with a lookup from a stored code back to the
 * constant.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * Type of a cassette: a real one loaded in an instrument, or a virtual one defined by the user.
 */
public class CassetteTypeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final CassetteTypeEnum REAL = new CassetteTypeEnum("REAL");
    public static final CassetteTypeEnum VIRTUAL = new CassetteTypeEnum("VIRTUAL");

    /**
     * Private, so REAL and VIRTUAL are the only instances fromCode can return.
     */
    private CassetteTypeEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static CassetteTypeEnum fromCode(String code) {
        return getEnum(CassetteTypeEnum.class, code);
    }
}
