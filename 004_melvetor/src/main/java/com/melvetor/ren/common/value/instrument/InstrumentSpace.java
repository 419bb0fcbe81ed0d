/*
 * Free capacity of one instrument: its handle, the count of available slots, its name and its
 * serial number, all fixed by the constructor. The two String parameters are adjacent, so name and
 * serial number must not be swapped.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class InstrumentSpace extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle instrumentHandle;
    private int availableSlots;
    private String name;
    private String serialNumber;

    public InstrumentSpace(IDHandle instrumentHandle, int availableSlots, String name, String serialNumber) {
        this.instrumentHandle = instrumentHandle;
        this.availableSlots = availableSlots;
        this.name = name;
        this.serialNumber = serialNumber;
    }
}
