// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): connection of one module
// (application) to the middleware's message bus.
package com.melvetor.fmlait.connectivity.api.j2se;

import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;

public interface FMLAConnector {

    void start() throws BusCommunicationException;

    void stop() throws BusCommunicationException;

    FMLAConnectorState getConnectorState();

    /**
     * @return the identifier of the application this connector sends for
     */
    String getApplicationIdentifier();

    /**
     * @return a new message from this connector's module, to be filled and sent
     */
    FMLAMessage createNewMessage();

    MessagePublisher createMessagePublisher() throws BusCommunicationException;

    /**
     * @param autoAcknowledge true to acknowledge each message when it is received, false to leave it to
     *            {@link FMLAMessage#acknowledge()}
     */
    MessageReceiver createMessageReceiver(boolean autoAcknowledge) throws BusCommunicationException;

    /**
     * @param autoAcknowledge as {@link #createMessageReceiver(boolean)}
     * @param selector JMS message selector, e.g. "JMSType='fmlait_any_any_Request'"
     */
    MessageReceiver createMessageReceiver(boolean autoAcknowledge, String selector) throws BusCommunicationException;
}
