/*
 * InvalidBarcodeException subtype; catching the parent covers it, but catching this type alone
 * misses BarcodeNotFirstException.
 */
package com.melvetor.ren.common.exceptions;

public class BarcodeOutOfOrderException extends InvalidBarcodeException {

    private static final long serialVersionUID = 1L;

    public BarcodeOutOfOrderException(String developerMessage) {
        super(developerMessage);
    }
}
