/*
 * Business-layer exception for cards that are in use, carrying only a developer message.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class CardsInUseException extends BSException {

    private static final long serialVersionUID = 1L;

    public CardsInUseException(String developerMessage) {
        super(developerMessage);
    }
}
