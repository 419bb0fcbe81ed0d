package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class InstrumentSpace extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int availableSlots;
    private String name;
    private String serialNumber;

    public InstrumentSpace(IDHandle arg0, int availableSlots, String name, String serialNumber) {
        this.availableSlots = availableSlots;
        this.name = name;
        this.serialNumber = serialNumber;
        // UNUSED arg0
    }
}
