/*
 * Typed constant for business-service names; the private constructor limits instances to the
 * declared VALUEOBJECT.
 */
package com.melvetor.ren.bs;

import com.melvetor.common.util.AbstractEnum;

public class RenBSEnum extends AbstractEnum {

    public static final RenBSEnum VALUEOBJECT = new RenBSEnum("ValueObjectBS");

    private RenBSEnum(String code) {
        super(code);
    }

}
