/*
 * Enumerated value with three constants, ID, SUSC and OTHER, each coded by its own name;
 * CardmapMessage takes one as its cardClass, and the private constructor allows no others.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class InstCardClassEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final InstCardClassEnum ID = new InstCardClassEnum("ID");
    public static final InstCardClassEnum SUSC = new InstCardClassEnum("SUSC");
    public static final InstCardClassEnum OTHER = new InstCardClassEnum("OTHER");

    private InstCardClassEnum(String code) {
        super(code);
    }
}
