// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): state of a connector.
package com.melvetor.fmlait.connectivity.api.j2se;

public enum FMLAConnectorState {
    /** Not connected to the bus. */
    STOP,
    /** Connected to the bus. */
    START
}
