// Stand-in for the BCI server client library (fr.melvetor.bcinet): return code of a call to the BCI server.
package fr.melvetor.bcinet.rest.commons;

public enum BciRestRetCode {
    I_SUCCESS,
    I_FAILURE,
    I_INT_ERROR,
    I_INVALID_ID,
    I_LINK_DISABLE,
    I_SESSION_NOT_OPENED,
    I_SESSION_REFUSED,
    I_UNKNOWN_LINK
}
