// Stand-in for the Poet/FastObjects ODMG binding (com.poet.odmg): raised when a commit would store a
// second object under a unique key. Unchecked, as callers rethrow it from methods without throws.
package com.poet.odmg;

public class DuplicateKeyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DuplicateKeyException(String message) {
        super(message);
    }
}
