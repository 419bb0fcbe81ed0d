/*
 * Three external communication options as AbstractEnum constants, each mapped to a fixed number.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * External communication option of the system: BCI, HL7 or MYLA.
 */
public class ExtCommunicationOptionEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ExtCommunicationOptionEnum OPTION_BCI = new ExtCommunicationOptionEnum("OPTION_BCI");
    public static final ExtCommunicationOptionEnum OPTION_MYLA = new ExtCommunicationOptionEnum("OPTION_MYLA");
    public static final ExtCommunicationOptionEnum OPTION_HL7 = new ExtCommunicationOptionEnum("OPTION_HL7");

    private ExtCommunicationOptionEnum(String code) {
        super(code);
    }

    /** 1 for BCI, 2 for MYLA (FMLA-IT), 3 for HL7. */
    public int getNumericValue() {
        if (this == OPTION_BCI) {
            return 1;
        } else if (this == OPTION_MYLA) {
            return 2;
        }
        // Any constant other than BCI and MYLA falls through to here, which with the three
        // constants defined means HL7; a constant added without its own branch would also get 3.
        return 3;
    }
}
