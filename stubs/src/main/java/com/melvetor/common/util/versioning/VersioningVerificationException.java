// Stand-in for the maker's common library (com.melvetor.common): the version checksum file cannot be read, or a component does not match it.
package com.melvetor.common.util.versioning;

public class VersioningVerificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public VersioningVerificationException(String message) {
        super(message);
    }

    public VersioningVerificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
