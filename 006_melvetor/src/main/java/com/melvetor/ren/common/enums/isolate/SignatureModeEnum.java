/*
 * A type-safe value on AbstractEnum. The private constructor lets only this class create values,
 * and INDIVIDUAL is the one value it declares.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * How electronic signatures are given.
 */
public class SignatureModeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final SignatureModeEnum INDIVIDUAL = new SignatureModeEnum("INDIVIDUAL");

    private SignatureModeEnum(String code) {
        super(code);
    }
}
