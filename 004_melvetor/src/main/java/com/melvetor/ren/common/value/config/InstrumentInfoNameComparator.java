package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class InstrumentInfoNameComparator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public InstrumentInfoNameComparator() {
    }
}
