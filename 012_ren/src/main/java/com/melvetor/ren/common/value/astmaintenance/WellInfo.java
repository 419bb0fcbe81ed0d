package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

public class WellInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int wellNumber;

    public WellInfo(int wellNumber, float arg1) {
        this.wellNumber = wellNumber;
        // UNUSED arg1
    }

    public int getWellNumber() {
        return wellNumber;
    }
}
