/*
 * Enumerated value with two constants, UPDATE and RECORD, whose codes equal their names; the
 * private constructor allows no others.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class CommandTypeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final CommandTypeEnum UPDATE = new CommandTypeEnum("UPDATE");
    public static final CommandTypeEnum RECORD = new CommandTypeEnum("RECORD");

    private CommandTypeEnum(String code) {
        super(code);
    }
}
