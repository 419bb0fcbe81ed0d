/*
 * Barcode message whose only content is the barcode, which the constructor writes into the
 * inherited barcode field.
 */
package com.melvetor.ren.common.value.instrument.message;

public class EjectCardMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    public EjectCardMessage(String barCode) {
        this.barcode = barCode;
    }
}
