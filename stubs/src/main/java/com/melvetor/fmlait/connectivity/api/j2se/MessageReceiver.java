// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): receives the messages the
// middleware sends (the connector's reception queue).
package com.melvetor.fmlait.connectivity.api.j2se;

import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;

public interface MessageReceiver {

    /**
     * @param timeout milliseconds to wait for a message
     * @return the next message, or null when none came in time
     */
    FMLAMessage receive(long timeout) throws BusCommunicationException;

    /**
     * Closes the receiver. A message received and not acknowledged is delivered again later.
     */
    void close() throws BusCommunicationException;
}
