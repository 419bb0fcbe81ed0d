// Stand-in for the BCI server client library (fr.melvetor.bcinet): type of the instrument a connector speaks
// for.
package fr.melvetor.bcinet.rest.commons;

public enum InstrumentType {
    VITEK_2_C
}
