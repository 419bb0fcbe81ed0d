// Stand-in for the maker's framework (fr.melvetor.pepito): a sign-on or user-rights query on the
// operating system's user store failed.
package fr.melvetor.pepito.util.security;

import fr.melvetor.pepito.fwk.exception.BmxException;

public class BmxLoginException extends BmxException {

    private static final long serialVersionUID = 1L;

    public BmxLoginException(String message) {
        super(message);
    }
}
