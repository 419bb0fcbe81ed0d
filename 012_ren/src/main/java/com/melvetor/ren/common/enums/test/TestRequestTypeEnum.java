package com.melvetor.ren.common.enums.test;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of a test request.
 */
public class TestRequestTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;


    private TestRequestTypeEnum(String code) {
        super(code);
    }
}
