/*
 * AES exception subtype that wraps a cause; a catch of RenAesAppException also catches it.
 */
package com.melvetor.ren.aes.exceptions;

public class RenAesExpertizeException extends RenAesAppException {

    private static final long serialVersionUID = 1L;

    public RenAesExpertizeException(Throwable cause) {
        super(cause);
    }
}
