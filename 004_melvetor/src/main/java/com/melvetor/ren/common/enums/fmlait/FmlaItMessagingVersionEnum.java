/*
 * Typed string constants for the FMLA-IT message versions, V4 and V6; the private constructor
 * allows no other version to be created.
 */
package com.melvetor.ren.common.enums.fmlait;

import com.melvetor.common.util.AbstractEnum;

/**
 * Version of the FMLA-IT messages.
 */
public class FmlaItMessagingVersionEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final FmlaItMessagingVersionEnum V4 = new FmlaItMessagingVersionEnum("V4");
    public static final FmlaItMessagingVersionEnum V6 = new FmlaItMessagingVersionEnum("V6");

    private FmlaItMessagingVersionEnum(String code) {
        super(code);
    }
}
