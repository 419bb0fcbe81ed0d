package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;

public class LotNumberValidator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public boolean isBarcodeValid(String in_lotBarcode) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public String extractLotNumber(String in_lotBarcode) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static LotNumberValidator getValidator() {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
