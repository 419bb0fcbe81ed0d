/*
 * InvalidBarcodeException subtype, so handlers catching invalid barcodes also catch it.
 */
package com.melvetor.ren.common.exceptions;

public class BarcodeNotFirstException extends InvalidBarcodeException {

    private static final long serialVersionUID = 1L;

    public BarcodeNotFirstException(String developerMessage) {
        super(developerMessage);
    }
}
