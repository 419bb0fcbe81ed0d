/*
 * Business exception for an incomplete session; it carries no message and no cause.
 */
package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class SessionIncompleteException extends BSException {

    private static final long serialVersionUID = 1L;

    public SessionIncompleteException() {
        super();
    }
}
