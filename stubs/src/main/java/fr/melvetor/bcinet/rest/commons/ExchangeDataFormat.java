// Stand-in for the BCI server client library (fr.melvetor.bcinet): format of the data a connector exchanges
// with the BCI server.
package fr.melvetor.bcinet.rest.commons;

public enum ExchangeDataFormat {
    BIO_MERIEUX
}
