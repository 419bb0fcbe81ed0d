/*
 * Four cassette states with two lookups that map either a stored code or the text shown to the
 * user back to the same constant; the class keeps no state beyond the constants.
 */
package com.melvetor.ren.common.enums.cassette;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of a cassette.
 */
public class CassetteStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final CassetteStatusEnum COMPLETE = new CassetteStatusEnum("COMPLETE");
    public static final CassetteStatusEnum INCOMPLETE = new CassetteStatusEnum("INCOMPLETE");
    public static final CassetteStatusEnum LOADING = new CassetteStatusEnum("LOADING");
    public static final CassetteStatusEnum UNRECONCILED = new CassetteStatusEnum("UNRECONCILED");

    private CassetteStatusEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static CassetteStatusEnum fromCode(String code) {
        return getEnum(CassetteStatusEnum.class, code);
    }

    /** The constant whose text for the user is this one, or null when there is none. */
    public static CassetteStatusEnum fromLocalizedText(String text) {
        // String.equals makes the match exact, so text differing in case or spacing, or a null
        // argument, falls through to the null return.
        for (CassetteStatusEnum value : getDefinedEnumsConcrete(CassetteStatusEnum.class)) {
            if (value.getLocalizedText().equals(text)) {
                return value;
            }
        }
        return null;
    }
}
