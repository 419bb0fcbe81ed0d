/*
 * Three archive states as AbstractEnum constants whose codes match their field names; the private
 * constructor allows no other instances, so states are compared by reference.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Archive state of an isolate: not ready to be archived, ready, archived.
 */
public class ArchiveStateEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ArchiveStateEnum COMPLETED = new ArchiveStateEnum("COMPLETED");
    public static final ArchiveStateEnum NOT_READY = new ArchiveStateEnum("NOT_READY");
    public static final ArchiveStateEnum READY = new ArchiveStateEnum("READY");

    private ArchiveStateEnum(String code) {
        super(code);
    }
}
