/*
 * Enumerated value with three constants, ERROR, WARNING and AUDIT, each coded by its own name; the
 * private constructor stops further instances being made.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class EventTypeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final EventTypeEnum ERROR = new EventTypeEnum("ERROR");
    public static final EventTypeEnum WARNING = new EventTypeEnum("WARNING");
    public static final EventTypeEnum AUDIT = new EventTypeEnum("AUDIT");

    private EventTypeEnum(String code) {
        super(code);
    }
}
