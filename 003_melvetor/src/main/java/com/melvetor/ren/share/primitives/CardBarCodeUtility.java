/*
 * Each call parses the barcode into a throwaway CardBarCode and returns one of its parts. A
 * barcode that cannot be parsed ends in InvalidCardBarcodeException.
 */
package com.melvetor.ren.share.primitives;

import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;

/**
 * Reads parts of a card barcode without keeping a {@link CardBarCode}.
 */
public final class CardBarCodeUtility {

    private CardBarCodeUtility() {
    }

    /** The lot number of the card. */
    public static String getLotNumber(String barCode) throws InvalidCardBarcodeException {
        return new CardBarCode(barCode).getLotNumber();
    }
}
