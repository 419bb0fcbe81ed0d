/*
 * Enumerated value with exactly two constants, A and B; the private constructor keeps any other
 * instance from being created elsewhere.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class CarouselIdEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final CarouselIdEnum A = new CarouselIdEnum("A");
    public static final CarouselIdEnum B = new CarouselIdEnum("B");

    private CarouselIdEnum(String code) {
        super(code);
    }
}
