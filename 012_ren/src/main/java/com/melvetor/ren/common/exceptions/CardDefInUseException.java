/*
 * BSException subtype carrying only a developer message, told apart from other BSException
 * failures by its type.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class CardDefInUseException extends BSException {

    private static final long serialVersionUID = 1L;

    public CardDefInUseException(String developerMessage) {
        super(developerMessage);
    }
}
