/*
 * Enumerated value whose only constant is ASCII; the private constructor allows no other
 * instances.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class FileTypeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final FileTypeEnum ASCII = new FileTypeEnum("ASCII");

    private FileTypeEnum(String code) {
        super(code);
    }
}
