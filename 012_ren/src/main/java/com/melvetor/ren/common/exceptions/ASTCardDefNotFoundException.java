/*
 * BSException subtype with only a developer message, letting callers catch this case on its own.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class ASTCardDefNotFoundException extends BSException {

    private static final long serialVersionUID = 1L;

    public ASTCardDefNotFoundException(String developerMessage) {
        super(developerMessage);
    }
}
