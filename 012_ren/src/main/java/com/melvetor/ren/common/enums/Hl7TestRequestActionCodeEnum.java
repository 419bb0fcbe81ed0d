package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Action code of an HL7 test request (order control).
 */
public class Hl7TestRequestActionCodeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final Hl7TestRequestActionCodeEnum ACCEPTED = new Hl7TestRequestActionCodeEnum("ACCEPTED");
    public static final Hl7TestRequestActionCodeEnum CANCELATION = new Hl7TestRequestActionCodeEnum("CANCELATION");
    public static final Hl7TestRequestActionCodeEnum CANCELED = new Hl7TestRequestActionCodeEnum("CANCELED");
    public static final Hl7TestRequestActionCodeEnum DISCONTINUED = new Hl7TestRequestActionCodeEnum("DISCONTINUED");
    public static final Hl7TestRequestActionCodeEnum NEW = new Hl7TestRequestActionCodeEnum("NEW");
    public static final Hl7TestRequestActionCodeEnum REJECTED = new Hl7TestRequestActionCodeEnum("REJECTED");
    public static final Hl7TestRequestActionCodeEnum UNABLE_TO_CANCEL = new Hl7TestRequestActionCodeEnum("UNABLE_TO_CANCEL");

    private Hl7TestRequestActionCodeEnum(String code) {
        super(code);
    }
}
