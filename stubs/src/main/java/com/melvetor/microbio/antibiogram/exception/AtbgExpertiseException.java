// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a failure of the expertise of an antibiogram.
package com.melvetor.microbio.antibiogram.exception;

/**
 * Reports a failure of the expertise of an antibiogram.
 */
public class AtbgExpertiseException extends AtbgException {

    private static final long serialVersionUID = 1L;

    public AtbgExpertiseException(String message) {
        super(message);
    }

    public AtbgExpertiseException(String message, Throwable cause) {
        super(message, cause);
    }
}
