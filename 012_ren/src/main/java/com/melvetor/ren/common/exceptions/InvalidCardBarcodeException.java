/*
 * BSException subtype that only wraps a cause; it is not an InvalidBarcodeException, so handlers
 * catching that type miss it.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class InvalidCardBarcodeException extends BSException {

    private static final long serialVersionUID = 1L;

    public InvalidCardBarcodeException(Throwable cause) {
        super(cause);
    }
}
