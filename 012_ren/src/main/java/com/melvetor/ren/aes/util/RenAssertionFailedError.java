package com.melvetor.ren.aes.util;

/**
 * An assertion failed exception. To be used in case of programmer error.
 */
public class RenAssertionFailedError extends Error {

    /** Default constructor */
    public RenAssertionFailedError() {
        // Extends Error, so it is unchecked and passes through catch (Exception) blocks.
        super();
    }

    /**
     * Constructs a <code>RenAssertionFailedError</code> with the specified
     * detail message.
     * 
     * @param message
     *            the detail message.
     */
    public RenAssertionFailedError(String message) {
        super(message);
    }
}
