/*
 * Two one-letter FMLA-IT action codes as AbstractEnum constants; the letter is the code, so a
 * request's action field can be matched against getCode directly.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Action code of an FMLA-IT test request: the one-letter code of the request (A or N are
 * processed).
 */
public class FmlaItRequestActionCodeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final FmlaItRequestActionCodeEnum ADD = new FmlaItRequestActionCodeEnum("A");
    public static final FmlaItRequestActionCodeEnum NEW = new FmlaItRequestActionCodeEnum("N");

    private FmlaItRequestActionCodeEnum(String code) {
        super(code);
    }
}
