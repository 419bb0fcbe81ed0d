/*
 * Pairs a well number with a float value, both fixed at construction with no setters; only the
 * number is read back.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

/**
 * One well of an antibiotic on an AST card: its 1-based position on the card and the value given
 * with it (1.0 for wells laid out from the entry barcodes, 0.0 for wells read back from a stored
 * card definition).
 */
public class WellInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int wellNumber;
    private float wellValue;

    /**
     * Neither argument is checked, so any number, including zero or a negative, is stored as
     * given.
     */
    public WellInfo(int wellNumber, float wellValue) {
        this.wellNumber = wellNumber;
        this.wellValue = wellValue;
    }

    public int getWellNumber() {
        return wellNumber;
    }
}
