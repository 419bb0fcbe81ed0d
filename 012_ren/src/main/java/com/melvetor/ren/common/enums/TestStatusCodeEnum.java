/*
 * Four HL7 result statuses as AbstractEnum constants whose codes are single letters, with a lookup
 * from the letter and a fixed English description for each.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Result status code sent to the LIS over HL7.
 */
public class TestStatusCodeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * The letter, not the field name, is the code: FAILED is "X", so getByCode("X") returns
     * FAILED.
     */
    public static final TestStatusCodeEnum FINAL = new TestStatusCodeEnum("F");
    public static final TestStatusCodeEnum PRELIMINARY = new TestStatusCodeEnum("P");
    public static final TestStatusCodeEnum CORRECTED = new TestStatusCodeEnum("C");
    public static final TestStatusCodeEnum FAILED = new TestStatusCodeEnum("X");

    private TestStatusCodeEnum(String code) {
        super(code);
    }

    /** The status with this code, or null when there is none. */
    public static TestStatusCodeEnum getByCode(String code) {
        return getEnum(TestStatusCodeEnum.class, code);
    }

    /** The (English) description sent with the code. */
    public String getDescription() {
        if (this == FINAL) {
            return "Final";
        } else if (this == PRELIMINARY) {
            return "Preliminary";
        } else if (this == CORRECTED) {
            return "Corrected";
        }
        // Among the four constants, only FAILED reaches this line.
        return "Failed";
    }
}
