/*
 * Two-valued availability of an instrument part, used for the optics map values and the reader
 * status in CarouselStatusInfo. The private constructor keeps AVAILABLE and UNAVAILABLE the only
 * values created.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractEnumVO;

public class InstrumentComponentAvailabilityEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final InstrumentComponentAvailabilityEnum AVAILABLE = new InstrumentComponentAvailabilityEnum("AVAILABLE");
    public static final InstrumentComponentAvailabilityEnum UNAVAILABLE = new InstrumentComponentAvailabilityEnum("UNAVAILABLE");

    private InstrumentComponentAvailabilityEnum(String code) {
        super(code);
    }
}
