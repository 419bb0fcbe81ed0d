// Stand-in for the maker's NDU update host (com.melvetor.ndu): failure of an update module; the host
// stops the update on it.
package com.melvetor.ndu;

public class UpdateException extends Exception {

    private static final long serialVersionUID = 1L;

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
