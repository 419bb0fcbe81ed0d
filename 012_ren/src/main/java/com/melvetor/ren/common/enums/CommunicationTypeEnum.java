/*
 * Single link kind, SERIAL, as an AbstractEnum constant; the private constructor keeps it the only
 * value.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Kind of link to a host system.
 */
public class CommunicationTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final CommunicationTypeEnum SERIAL = new CommunicationTypeEnum("SERIAL");

    private CommunicationTypeEnum(String code) {
        super(code);
    }
}
