/*
 * Unchecked base exception of the AES layer that only wraps a cause, so callers can catch this one
 * type for every AES failure.
 */
package com.melvetor.ren.aes.exceptions;

/**
 * Unchecked: AESBSLookupUtil.getEntryPoint()/getBS() and the AES wrappers throw it (and its
 * subclasses) without declaring it.
 */
public class RenAesAppException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RenAesAppException(Throwable cause) {
        super(cause);
    }
}
