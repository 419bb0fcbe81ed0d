// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): a transaction was begun, committed or
// rolled back out of turn, or the database refused it.
package fr.melvetor.pepito.fwk.exception.runtime;

public class TransactionRuntimeException extends SystemRuntimeException {

    private static final long serialVersionUID = 1L;

    public TransactionRuntimeException(String message) {
        super(message);
    }
}
