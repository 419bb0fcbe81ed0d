package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;

public class ShipmentVOValidator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public ShipmentVOValidator() {
    }

    public void validate(ShipmentData shipment) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
