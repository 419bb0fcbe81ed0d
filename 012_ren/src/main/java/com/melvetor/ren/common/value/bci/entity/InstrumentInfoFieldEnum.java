/*
 * Two mapped-field constants for InstrumentInfo, whose property strings "code" and "serialNumber"
 * are spelled exactly like that class's fields; the private constructor keeps these the only
 * instances.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link InstrumentInfo} that are mapped to data-management (LIS) fields.
 */
public class InstrumentInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final InstrumentInfoFieldEnum CODE = new InstrumentInfoFieldEnum("CODE", "code");
    public static final InstrumentInfoFieldEnum SERIAL_NUMBER = new InstrumentInfoFieldEnum("SERIAL_NUMBER", "serialNumber");

    private InstrumentInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
