/*
 * A SecurityDSException marked fatal, built only by wrapping a cause.
 */
package com.melvetor.ren.common.exceptions;

public class FatalSecurityDSException extends SecurityDSException {

    private static final long serialVersionUID = 1L;

    public FatalSecurityDSException(Throwable cause) {
        super(cause);
    }
}
