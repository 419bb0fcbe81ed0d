/*
 * BSException subtype with one developer-message constructor; its type alone identifies the case
 * to a catch block.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class DifferentCardClassesException extends BSException {

    private static final long serialVersionUID = 1L;

    public DifferentCardClassesException(String developerMessage) {
        super(developerMessage);
    }
}
