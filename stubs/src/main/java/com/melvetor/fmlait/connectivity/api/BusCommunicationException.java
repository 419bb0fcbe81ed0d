// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): failure to talk to the
// message bus (connection, send, receive or acknowledge).
package com.melvetor.fmlait.connectivity.api;

public class BusCommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    public BusCommunicationException(String message) {
        super(message);
    }

    public BusCommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
