// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): the object database could not be
// opened, closed or reached.
package fr.melvetor.pepito.fwk.exception;

public class DatabaseException extends BmxException {

    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
