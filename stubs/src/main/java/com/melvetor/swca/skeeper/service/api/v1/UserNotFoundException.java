// Stand-in for the user-management (sign-in) service API (com.melvetor.swca): no user has the given login.
package com.melvetor.swca.skeeper.service.api.v1;

public class UserNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UserNotFoundException(String login) {
        super("Unknown login " + login);
    }
}
