// Stand-in for the BCI server client library (fr.melvetor.bcinet): a call needed an open session with the BCI
// server and none was open.
package fr.melvetor.bcinet.rest.commons;

public class SessionClosedException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionClosedException(String message) {
        super(message);
    }
}
