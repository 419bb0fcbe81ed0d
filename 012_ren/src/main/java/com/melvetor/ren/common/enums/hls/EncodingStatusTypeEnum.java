/*
 * Defines the two encoding statuses, ACTIVE and INACTIVE, as AbstractEnum constants; the private
 * constructor means no other status instance is created in this class.
 */
package com.melvetor.ren.common.enums.hls;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of an HL7 encoding.
 */
public class EncodingStatusTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final EncodingStatusTypeEnum ACTIVE = new EncodingStatusTypeEnum("ACTIVE");
    public static final EncodingStatusTypeEnum INACTIVE = new EncodingStatusTypeEnum("INACTIVE");

    private EncodingStatusTypeEnum(String code) {
        super(code);
    }
}
