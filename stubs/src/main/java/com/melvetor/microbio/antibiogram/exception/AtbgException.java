// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a failure in the expert system's antibiogram library.
package com.melvetor.microbio.antibiogram.exception;

/**
 * Reports a failure in the expert system's antibiogram library.
 */
public class AtbgException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AtbgException(String message) {
        super(message);
    }

    public AtbgException(String message, Throwable cause) {
        super(message, cause);
    }
}
