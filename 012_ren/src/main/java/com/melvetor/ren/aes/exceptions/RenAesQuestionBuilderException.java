/*
 * AES exception subtype that wraps a cause; a catch of RenAesAppException also catches it as well.
 */
package com.melvetor.ren.aes.exceptions;

public class RenAesQuestionBuilderException extends RenAesAppException {

    private static final long serialVersionUID = 1L;

    public RenAesQuestionBuilderException(Throwable cause) {
        super(cause);
    }
}
