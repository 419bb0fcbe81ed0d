/*
 * Declares one AbstractEnum constant, SYSTEM_USER, whose code is the text recorded; the private
 * constructor keeps it the only instance created here.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * User name recorded for what the system does by itself.
 */
public class SystemUserEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final SystemUserEnum SYSTEM_USER = new SystemUserEnum("SYSTEM_USER");

    private SystemUserEnum(String code) {
        super(code);
    }
}
