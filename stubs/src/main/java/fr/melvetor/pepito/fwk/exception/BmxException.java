// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): base checked exception of the
// framework (object database, services).
package fr.melvetor.pepito.fwk.exception;

public class BmxException extends Exception {

    private static final long serialVersionUID = 1L;

    public BmxException(String message) {
        super(message);
    }

    public BmxException(String message, Throwable cause) {
        super(message, cause);
    }
}
