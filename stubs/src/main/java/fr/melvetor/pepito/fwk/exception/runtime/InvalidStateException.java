// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): an object was used in a state that
// does not allow the call.
package fr.melvetor.pepito.fwk.exception.runtime;

public class InvalidStateException extends SystemRuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidStateException(String message) {
        super(message);
    }
}
