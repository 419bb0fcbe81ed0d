// Stand-in for the maker's service framework (fr.melvetor.pepito): a service (BS) failed to start,
// stop or be found. Unchecked: callers throw it from methods that declare nothing.
package fr.melvetor.pepito.fwk.bs;

import fr.melvetor.pepito.fwk.exception.runtime.SystemRuntimeException;

public class BSErrorException extends SystemRuntimeException {

    private static final long serialVersionUID = 1L;

    public BSErrorException(String message) {
        super(message);
    }

    public BSErrorException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
