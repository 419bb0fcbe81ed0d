/*
 * Two search filters on archive status, each an AbstractEnum constant whose code is its field
 * name; the private constructor means no third value can be created.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Archive status an isolate search can ask for.
 */
public class ArchiveStatusSearchEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ArchiveStatusSearchEnum ARCHIVED = new ArchiveStatusSearchEnum("ARCHIVED");
    public static final ArchiveStatusSearchEnum NOT_ARCHIVED = new ArchiveStatusSearchEnum("NOT_ARCHIVED");

    private ArchiveStatusSearchEnum(String code) {
        super(code);
    }
}
