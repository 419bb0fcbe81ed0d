/*
 * Three message directions as AbstractEnum constants whose codes equal their field names; the
 * private constructor allows no other, so a direction is compared by reference.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Direction of a BCI message or field: download (from the host), upload (to the host), or both.
 */
public class BciDirectionalityEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final BciDirectionalityEnum BIDIRECTIONAL = new BciDirectionalityEnum("BIDIRECTIONAL");
    public static final BciDirectionalityEnum DOWNLOAD = new BciDirectionalityEnum("DOWNLOAD");
    public static final BciDirectionalityEnum UPLOAD = new BciDirectionalityEnum("UPLOAD");

    private BciDirectionalityEnum(String code) {
        super(code);
    }
}
