/*
 * Defines the two lab application kinds as fixed instances; because the constructor is private, no
 * other code can create more.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractEnumVO;

public class LabApplicationEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final LabApplicationEnum INDUSTRY = new LabApplicationEnum("INDUSTRY");
    public static final LabApplicationEnum CLINICAL = new LabApplicationEnum("CLINICAL");

    private LabApplicationEnum(String code) {
        super(code);
    }
}
