// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): a service (BS) was asked for a
// change its life-cycle state does not allow, e.g. renaming an active service.
package fr.melvetor.pepito.fwk.exception.runtime;

public class InvalidServiceStateException extends InvalidStateException {

    private static final long serialVersionUID = 1L;

    public InvalidServiceStateException(String message) {
        super(message);
    }
}
