/*
 * Built on AbstractEnum with a private constructor, so only code inside this class can create a
 * status.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of the host system of a BCI link.
 */
public class BciHostStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;


    private BciHostStatusEnum(String code) {
        super(code);
    }
}
