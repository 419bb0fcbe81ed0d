// Stand-in for the maker's REST server framework (com.melvetor.rest): a server cannot register because the
// application is shutting down.
package com.melvetor.rest.admin;

public class RejectedDueToServerShutdown extends Exception {

    private static final long serialVersionUID = 1L;

    public RejectedDueToServerShutdown(String message) {
        super(message);
    }
}
