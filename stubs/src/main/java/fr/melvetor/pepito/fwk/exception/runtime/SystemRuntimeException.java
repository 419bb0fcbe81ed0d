// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): base unchecked exception of the
// framework.
package fr.melvetor.pepito.fwk.exception.runtime;

public class SystemRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SystemRuntimeException(String message) {
        super(message);
    }

    public SystemRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
