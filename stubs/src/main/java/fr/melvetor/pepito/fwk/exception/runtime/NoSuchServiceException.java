// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): no service is registered under the
// name asked for.
package fr.melvetor.pepito.fwk.exception.runtime;

public class NoSuchServiceException extends SystemRuntimeException {

    private static final long serialVersionUID = 1L;

    public NoSuchServiceException(String message) {
        super(message);
    }

    public NoSuchServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
