/*
 * Nine organism sources as AbstractEnum constants. The class has two lookups back to a constant,
 * one by code and one by the text shown to the user, and a test for sources that came from a host.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Where the organism of an isolate comes from (identification card, host, user...).
 */
public class OrganismSourceEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final OrganismSourceEnum BCI = new OrganismSourceEnum("BCI");
    public static final OrganismSourceEnum CUSTOMER = new OrganismSourceEnum("CUSTOMER");
    public static final OrganismSourceEnum HL7 = new OrganismSourceEnum("HL7");
    public static final OrganismSourceEnum ID = new OrganismSourceEnum("ID");
    public static final OrganismSourceEnum MULTIPLE = new OrganismSourceEnum("MULTIPLE");
    public static final OrganismSourceEnum MYLA = new OrganismSourceEnum("MYLA");
    public static final OrganismSourceEnum MYLA_OTHER = new OrganismSourceEnum("MYLA_OTHER");
    public static final OrganismSourceEnum PREDEFINED = new OrganismSourceEnum("PREDEFINED");
    public static final OrganismSourceEnum SRF = new OrganismSourceEnum("SRF");

    private OrganismSourceEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static OrganismSourceEnum fromCode(String code) {
        return getEnum(OrganismSourceEnum.class, code);
    }

    /** The constant whose text for the user is this one, or null when there is none. */
    public static OrganismSourceEnum fromLocalizedText(String text) {
        // Linear search over all defined constants that returns the first one whose localized text
        // is equal; with no match, or with a null text, the loop ends and null is returned.
        for (OrganismSourceEnum value : getDefinedEnumsConcrete(OrganismSourceEnum.class)) {
            // The comparison is exact: case and spacing must match the text getLocalizedText
            // returns.
            if (value.getLocalizedText().equals(text)) {
                return value;
            }
        }
        return null;
    }

    /** True when the organism was downloaded from a host system (BCI, HL7, MYLA). */
    public boolean isDownloadSource() {
        // MYLA_OTHER counts as a download source along with MYLA; ID, CUSTOMER, PREDEFINED, SRF
        // and MULTIPLE give false.
        return this == BCI || this == HL7 || this == MYLA || this == MYLA_OTHER;
    }
}
