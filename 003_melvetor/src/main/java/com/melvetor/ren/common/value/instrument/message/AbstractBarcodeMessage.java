/*
 * Adds one barcode string, protected so subclasses may set it directly, to the common message
 * header fields.
 */
package com.melvetor.ren.common.value.instrument.message;

public abstract class AbstractBarcodeMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    protected String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
