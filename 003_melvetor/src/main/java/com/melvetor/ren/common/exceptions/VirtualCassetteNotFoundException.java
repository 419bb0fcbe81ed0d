/*
 * Subclass of CassetteNotFoundException, so any handler that catches that exception also catches
 * this one.
 */
package com.melvetor.ren.common.exceptions;

/** A virtual cassette that is not (or no longer) there: a kind of cassette not found. */
public class VirtualCassetteNotFoundException extends CassetteNotFoundException {

    private static final long serialVersionUID = 1L;

    public VirtualCassetteNotFoundException(String developerMessage) {
        super(developerMessage);
    }
}
