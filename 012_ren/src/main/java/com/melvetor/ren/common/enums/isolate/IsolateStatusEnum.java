/*
 * Defines four result statuses as AbstractEnum constants, with isPreliminary and isDeleted
 * comparing by identity against those constants, so only the instances declared here ever match.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of the results of an isolate.
 */
public class IsolateStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final IsolateStatusEnum DELETED = new IsolateStatusEnum("DELETED");
    public static final IsolateStatusEnum FINAL = new IsolateStatusEnum("FINAL");
    public static final IsolateStatusEnum PRELIMINARY = new IsolateStatusEnum("PRELIMINARY");
    public static final IsolateStatusEnum TERMINATED = new IsolateStatusEnum("TERMINATED");

    private IsolateStatusEnum(String code) {
        super(code);
    }

    public boolean isPreliminary() {
        return this == PRELIMINARY;
    }

    public boolean isDeleted() {
        return this == DELETED;
    }
}
