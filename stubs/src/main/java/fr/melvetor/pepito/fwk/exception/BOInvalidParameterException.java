// Stand-in for the maker's persistence/service framework (fr.melvetor.pepito): a business object was given a value
// its rules refuse.
package fr.melvetor.pepito.fwk.exception;

public class BOInvalidParameterException extends BmxException {

    private static final long serialVersionUID = 1L;

    public BOInvalidParameterException(String message) {
        super(message);
    }
}
