/*
 * Enumerated value with two constants, SMART_CARRIER and CASSETTE_ONLY, each passing its own name
 * as the code; the private constructor prevents other instances.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class CassetteMemoryStatusEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final CassetteMemoryStatusEnum SMART_CARRIER = new CassetteMemoryStatusEnum("SMART_CARRIER");
    public static final CassetteMemoryStatusEnum CASSETTE_ONLY = new CassetteMemoryStatusEnum("CASSETTE_ONLY");

    private CassetteMemoryStatusEnum(String code) {
        super(code);
    }
}
