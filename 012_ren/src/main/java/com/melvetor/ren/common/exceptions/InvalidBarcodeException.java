/*
 * Base BSException for barcode errors, extended by BarcodeNotFirstException and
 * BarcodeOutOfOrderException; the second constructor adds a SystemMessage beside the developer
 * message.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class InvalidBarcodeException extends BSException {

    private static final long serialVersionUID = 1L;

    public InvalidBarcodeException(String developerMessage) {
        super(developerMessage);
    }

    public InvalidBarcodeException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }
}
