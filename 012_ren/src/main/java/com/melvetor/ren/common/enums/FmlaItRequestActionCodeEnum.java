package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Action code of an FMLA-IT test request.
 */
public class FmlaItRequestActionCodeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final FmlaItRequestActionCodeEnum ADD = new FmlaItRequestActionCodeEnum("ADD");
    public static final FmlaItRequestActionCodeEnum NEW = new FmlaItRequestActionCodeEnum("NEW");

    private FmlaItRequestActionCodeEnum(String code) {
        super(code);
    }
}
