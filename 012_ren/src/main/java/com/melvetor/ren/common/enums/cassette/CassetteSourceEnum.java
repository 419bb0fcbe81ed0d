/*
 * Three places a cassette can be defined, with two lookups back to a constant, one by stored code
 * and one by the text shown to the user, plus isPredefined, which separates LOAD_AND_GO from the
 * rest.
 */
package com.melvetor.ren.common.enums.cassette;

import com.melvetor.common.util.AbstractEnum;

/**
 * Where a cassette was defined.
 */
public class CassetteSourceEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final CassetteSourceEnum LOAD_AND_GO = new CassetteSourceEnum("LOAD_AND_GO");
    public static final CassetteSourceEnum PREP_STATION = new CassetteSourceEnum("PREP_STATION");
    public static final CassetteSourceEnum WEBSCS = new CassetteSourceEnum("WEBSCS");

    private CassetteSourceEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static CassetteSourceEnum fromCode(String code) {
        return getEnum(CassetteSourceEnum.class, code);
    }

    /** The constant whose text for the user is this one, or null when there is none. */
    public static CassetteSourceEnum fromLocalizedText(String text) {
        // Linear scan over the defined constants; the first exact, case-sensitive match wins, and
        // a null text matches nothing.
        for (CassetteSourceEnum value : getDefinedEnumsConcrete(CassetteSourceEnum.class)) {
            if (value.getLocalizedText().equals(text)) {
                return value;
            }
        }
        return null;
    }

    /** True for a cassette defined before it is loaded (at a prep station or through SCS), not at load time. */
    public boolean isPredefined() {
        // Tests only for LOAD_AND_GO, so PREP_STATION, WEBSCS and any constant added beside them
        // count as predefined.
        return this != LOAD_AND_GO;
    }
}
