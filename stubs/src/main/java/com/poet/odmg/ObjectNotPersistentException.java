// Stand-in for the Poet/FastObjects ODMG binding (com.poet.odmg): raised when an object-database
// service is asked about an object that is not stored in the database. Unchecked.
package com.poet.odmg;

public class ObjectNotPersistentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObjectNotPersistentException(String message) {
        super(message);
    }
}
