package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;

public class LotDataFactory extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public LotDataFactory() {
    }

    public LotData createFromLotBarcode(String lotNumber) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public LotData createFromLotNumber(String lotNumber) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
