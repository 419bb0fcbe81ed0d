/*
 * Two date kinds a search can filter on, each an AbstractEnum constant named by its code; the
 * private constructor allows no others.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Which date of a specimen or isolate a search uses.
 */
public class DateTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final DateTypeEnum COLLECTION_DATE = new DateTypeEnum("COLLECTION_DATE");
    public static final DateTypeEnum COMPLETION_DATE = new DateTypeEnum("COMPLETION_DATE");

    private DateTypeEnum(String code) {
        super(code);
    }
}
