// Stand-in for the maker's common library (com.melvetor.common): the version checksum file cannot be read, or a component does not match it.
package com.melvetor.common.util.versioning;

public class VersioningFilterException extends Exception {

    private static final long serialVersionUID = 1L;

    public VersioningFilterException(String message) {
        super(message);
    }

    public VersioningFilterException(String message, Throwable cause) {
        super(message, cause);
    }
}
