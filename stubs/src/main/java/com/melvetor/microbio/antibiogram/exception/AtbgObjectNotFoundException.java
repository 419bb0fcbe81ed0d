// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): an object missing from the expert system's knowledge base.
package com.melvetor.microbio.antibiogram.exception;

/**
 * Reports an object missing from the expert system's knowledge base.
 */
public class AtbgObjectNotFoundException extends AtbgException {

    private static final long serialVersionUID = 1L;

    public AtbgObjectNotFoundException(String message) {
        super(message);
    }

    public AtbgObjectNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
