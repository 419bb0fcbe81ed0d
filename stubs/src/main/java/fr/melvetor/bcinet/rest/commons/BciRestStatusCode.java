// Stand-in for the BCI server client library (fr.melvetor.bcinet): status of the BCI server as seen by a
// connector.
package fr.melvetor.bcinet.rest.commons;

public enum BciRestStatusCode {
    /** A session is open with the server. */
    I_OK,
    /** No session is open with the server. */
    I_ERROR
}
