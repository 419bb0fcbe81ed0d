/*
 * A typed constant on AbstractEnumVO whose only defined value is HOUR_OF_CALL; the private
 * constructor stops other classes from creating more.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractEnumVO;

public class EjectTimeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final EjectTimeEnum HOUR_OF_CALL = new EjectTimeEnum("HOUR_OF_CALL");

    private EjectTimeEnum(String code) {
        super(code);
    }
}
