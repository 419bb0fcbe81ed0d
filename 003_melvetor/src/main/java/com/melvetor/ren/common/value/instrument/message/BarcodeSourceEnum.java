/*
 * Enumerated value with a single constant, FROM_SCS; its private constructor means no other
 * instances can be built outside this class.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class BarcodeSourceEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final BarcodeSourceEnum FROM_SCS = new BarcodeSourceEnum("FROM_SCS");

    private BarcodeSourceEnum(String code) {
        super(code);
    }
}
