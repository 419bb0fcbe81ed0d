// Stand-in for the maker's REST server framework (com.melvetor.rest): a server registers under a name the
// application does not know.
package com.melvetor.rest.admin;

public class UnknownServerNameException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownServerNameException(String message) {
        super(message);
    }
}
