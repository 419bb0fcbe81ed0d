/*
 * Defines three signature purposes, APPROVE, CHANGE and REVIEW, as AbstractEnum constants; the
 * private constructor makes these the full set this class creates.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * What an electronic signature is given for.
 */
public class SignatureTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final SignatureTypeEnum APPROVE = new SignatureTypeEnum("APPROVE");
    public static final SignatureTypeEnum CHANGE = new SignatureTypeEnum("CHANGE");
    public static final SignatureTypeEnum REVIEW = new SignatureTypeEnum("REVIEW");

    private SignatureTypeEnum(String code) {
        super(code);
    }
}
