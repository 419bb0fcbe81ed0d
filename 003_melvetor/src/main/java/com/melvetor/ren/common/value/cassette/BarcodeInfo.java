/*
 * Mutable holder for one barcode string; it reads null until setBarcode fills it.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;

public class BarcodeInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
