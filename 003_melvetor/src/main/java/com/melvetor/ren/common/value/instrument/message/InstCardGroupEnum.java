/*
 * Enumerated value with three constants, NEGATIVE, POSITIVE and UNUSED, coded by their names;
 * CardmapMessage takes one as cardGroup, and the private constructor admits no others.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class InstCardGroupEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final InstCardGroupEnum NEGATIVE = new InstCardGroupEnum("NEGATIVE");
    public static final InstCardGroupEnum POSITIVE = new InstCardGroupEnum("POSITIVE");
    public static final InstCardGroupEnum UNUSED = new InstCardGroupEnum("UNUSED");

    private InstCardGroupEnum(String code) {
        super(code);
    }
}
