// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): sends messages to the
// middleware (the connector's emission queue).
package com.melvetor.fmlait.connectivity.api.j2se;

import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;

public interface MessagePublisher {

    void send(FMLAMessage message) throws BusCommunicationException;

    void close() throws BusCommunicationException;
}
