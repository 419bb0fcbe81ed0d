/*
 * Seven HL7 order control codes as AbstractEnum constants; the code is the two-letter value
 * itself, not the field name.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Action code of an HL7 test request: the two-letter order control code, the form HlsComHelper
 * reads from and writes into a request.
 */
public class Hl7TestRequestActionCodeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * Field names differ from their codes (ACCEPTED is "OK", REJECTED is "UA"), so matching
     * against message text must use getCode, not the constant name.
     */
    public static final Hl7TestRequestActionCodeEnum ACCEPTED = new Hl7TestRequestActionCodeEnum("OK");
    public static final Hl7TestRequestActionCodeEnum CANCELATION = new Hl7TestRequestActionCodeEnum("CA");
    public static final Hl7TestRequestActionCodeEnum CANCELED = new Hl7TestRequestActionCodeEnum("CR");
    public static final Hl7TestRequestActionCodeEnum DISCONTINUED = new Hl7TestRequestActionCodeEnum("DC");
    public static final Hl7TestRequestActionCodeEnum NEW = new Hl7TestRequestActionCodeEnum("NW");
    public static final Hl7TestRequestActionCodeEnum REJECTED = new Hl7TestRequestActionCodeEnum("UA");
    public static final Hl7TestRequestActionCodeEnum UNABLE_TO_CANCEL = new Hl7TestRequestActionCodeEnum("UC");

    /**
     * Private, so only these seven codes exist as instances.
     */
    private Hl7TestRequestActionCodeEnum(String code) {
        super(code);
    }
}
