// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a refused or failed operation on the expert system's lock.
package com.melvetor.microbio.antibiogram.ds.exception;

import com.melvetor.common.exception.DSException;

/**
 * Reports that the expert system's lock could not be taken, extended or released.
 */
public class LockDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public LockDSException(String message) {
        super(message);
    }
}
