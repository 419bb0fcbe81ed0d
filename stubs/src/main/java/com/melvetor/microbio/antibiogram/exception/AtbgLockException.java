// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a failure to take or release the expert system's lock.
package com.melvetor.microbio.antibiogram.exception;

/**
 * Reports a failure to take or release the expert system's lock.
 */
public class AtbgLockException extends AtbgException {

    private static final long serialVersionUID = 1L;

    public AtbgLockException(String message) {
        super(message);
    }

    public AtbgLockException(String message, Throwable cause) {
        super(message, cause);
    }
}
