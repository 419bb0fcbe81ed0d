/*
 * A SystemException built from a developer message alone, which is passed unchanged to the
 * superclass.
 */
package com.melvetor.ren.common.value.config.exceptions;

import com.melvetor.common.exception.SystemException;

public class IdCardConfigInfoCheckedException extends SystemException {

    private static final long serialVersionUID = 1L;

    public IdCardConfigInfoCheckedException(String developerMessage) {
        super(developerMessage);
    }
}
