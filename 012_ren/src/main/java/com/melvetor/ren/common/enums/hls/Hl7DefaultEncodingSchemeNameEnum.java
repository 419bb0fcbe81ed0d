/*
 * Holds the one default scheme name as an AbstractEnum constant whose code, "Default", is also its
 * name; getName returns that code, so DEFAULT_SCHEME.getName() is "Default".
 */
package com.melvetor.ren.common.enums.hls;

import com.melvetor.common.util.AbstractEnum;

/**
 * Name of the default HL7 encoding scheme.
 */
public class Hl7DefaultEncodingSchemeNameEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final Hl7DefaultEncodingSchemeNameEnum DEFAULT_SCHEME = new Hl7DefaultEncodingSchemeNameEnum("Default");

    private Hl7DefaultEncodingSchemeNameEnum(String code) {
        super(code);
    }

    /** The name of the scheme, as written in the HL7 configuration files. */
    public String getName() {
        return getCode();
    }
}
