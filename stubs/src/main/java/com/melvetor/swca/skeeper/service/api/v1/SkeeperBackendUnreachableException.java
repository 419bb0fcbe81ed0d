// Stand-in for the user-management (sign-in) service API (com.melvetor.swca): the user store cannot be reached.
package com.melvetor.swca.skeeper.service.api.v1;

public class SkeeperBackendUnreachableException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SkeeperBackendUnreachableException() {
        super("The user store cannot be reached");
    }

    public SkeeperBackendUnreachableException(String message) {
        super(message);
    }
}
