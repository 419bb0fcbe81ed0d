// Stand-in for the BCI server client library (fr.melvetor.bcinet): internal failure of a REST call to the BCI
// server.
package fr.melvetor.bcinet.rest.commons;

public class RestInternalException extends Exception {

    private static final long serialVersionUID = 1L;

    public RestInternalException(String message) {
        super(message);
    }

    public RestInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
