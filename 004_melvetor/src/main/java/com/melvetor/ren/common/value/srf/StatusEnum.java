/*
 * Defines the two status values ACTIVE and INACTIVE; the private constructor keeps code outside
 * this class from creating any other instance.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractEnumVO;

public class StatusEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final StatusEnum ACTIVE = new StatusEnum("ACTIVE");
    public static final StatusEnum INACTIVE = new StatusEnum("INACTIVE");

    private StatusEnum(String code) {
        super(code);
    }
}
