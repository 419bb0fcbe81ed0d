// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): no business object is stored under
// the id asked for (BOFactory.getBO).
package fr.melvetor.pepito.fwk.exception;

public class NoSuchObjectException extends BmxException {

    private static final long serialVersionUID = 1L;

    public NoSuchObjectException(String message) {
        super(message);
    }
}
