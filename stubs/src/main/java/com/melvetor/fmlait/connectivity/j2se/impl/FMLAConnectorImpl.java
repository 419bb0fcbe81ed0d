// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): connector over ActiveMQ. It
// sends to the emission queue and receives from the reception queue named by its configuration.
package com.melvetor.fmlait.connectivity.j2se.impl;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;
import com.melvetor.fmlait.connectivity.api.impl.FMLAMessageImpl;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnector;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnectorState;
import com.melvetor.fmlait.connectivity.api.j2se.MessagePublisher;
import com.melvetor.fmlait.connectivity.api.j2se.MessageReceiver;
import com.melvetor.fmlait.connectivity.j2se.impl.configuration.FMLAConnectorConfiguration;

public class FMLAConnectorImpl implements FMLAConnector {

    private FMLAConnectorConfiguration configuration;
    private Connection connection;
    private MaintenanceMessageManager maintenanceMessageManager;
    private volatile FMLAConnectorState state = FMLAConnectorState.STOP;

    public FMLAConnectorImpl() {
        this(new FMLAConnectorConfiguration());
    }

    public FMLAConnectorImpl(FMLAConnectorConfiguration configuration) {
        this.configuration = configuration;
    }

    public FMLAConnectorConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(FMLAConnectorConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * @return the maintenance access to the bus, null while the connector is stopped
     */
    public MaintenanceMessageManager getMaintenanceMessageManager() {
        return maintenanceMessageManager;
    }

    @Override
    public synchronized void start() throws BusCommunicationException {
        if (state == FMLAConnectorState.START) {
            return;
        }
        Connection newConnection = null;
        try {
            newConnection = new ActiveMQConnectionFactory(configuration.getBrokerUrl()).createConnection();
            newConnection.start();
        } catch (JMSException e) {
            closeQuietly(newConnection);
            throw new BusCommunicationException("Cannot connect to the message bus " + configuration.getBrokerUrl(), e);
        }
        connection = newConnection;
        maintenanceMessageManager = new MaintenanceMessageManager(newConnection);
        state = FMLAConnectorState.START;
    }

    @Override
    public synchronized void stop() throws BusCommunicationException {
        Connection old = connection;
        connection = null;
        maintenanceMessageManager = null;
        state = FMLAConnectorState.STOP;
        if (old != null) {
            try {
                old.close();
            } catch (JMSException e) {
                throw new BusCommunicationException("Error closing the message bus connection", e);
            }
        }
    }

    private static void closeQuietly(Connection c) {
        if (c != null) {
            try {
                c.close();
            } catch (JMSException e) {
                // the connection is given up anyway
            }
        }
    }

    @Override
    public FMLAConnectorState getConnectorState() {
        return state;
    }

    @Override
    public String getApplicationIdentifier() {
        return configuration.getApplicationIdentifier();
    }

    @Override
    public FMLAMessage createNewMessage() {
        return new FMLAMessageImpl(configuration.getModuleType());
    }

    private synchronized Session createSession(int acknowledgeMode) throws BusCommunicationException {
        if (connection == null) {
            throw new BusCommunicationException("The FMLA connector is not started");
        }
        try {
            return connection.createSession(false, acknowledgeMode);
        } catch (JMSException e) {
            throw new BusCommunicationException("Cannot open a session on the message bus", e);
        }
    }

    private static void closeQuietly(Session session) {
        try {
            session.close();
        } catch (JMSException e) {
            // the session is given up anyway
        }
    }

    @Override
    public MessagePublisher createMessagePublisher() throws BusCommunicationException {
        Session session = createSession(Session.AUTO_ACKNOWLEDGE);
        try {
            MessageProducer producer = session.createProducer(session.createQueue(configuration.getEmissionQueue()));
            return new JmsMessagePublisher(session, producer);
        } catch (JMSException e) {
            closeQuietly(session);
            throw new BusCommunicationException("Cannot publish to queue " + configuration.getEmissionQueue(), e);
        }
    }

    @Override
    public MessageReceiver createMessageReceiver(boolean autoAcknowledge) throws BusCommunicationException {
        return createMessageReceiver(autoAcknowledge, null);
    }

    @Override
    public MessageReceiver createMessageReceiver(boolean autoAcknowledge, String selector) throws BusCommunicationException {
        Session session = createSession(autoAcknowledge ? Session.AUTO_ACKNOWLEDGE : Session.CLIENT_ACKNOWLEDGE);
        try {
            MessageConsumer consumer = session.createConsumer(session.createQueue(configuration.getReceptionQueue()), selector);
            return new JmsMessageReceiver(session, consumer);
        } catch (JMSException e) {
            closeQuietly(session);
            throw new BusCommunicationException("Cannot receive from queue " + configuration.getReceptionQueue(), e);
        }
    }

    /**
     * Publisher with its own session.
     */
    private static final class JmsMessagePublisher implements MessagePublisher {

        private final Session session;
        private final MessageProducer producer;

        JmsMessagePublisher(Session session, MessageProducer producer) {
            this.session = session;
            this.producer = producer;
        }

        @Override
        public void send(FMLAMessage message) throws BusCommunicationException {
            FMLAMessageImpl toSend;
            if (message instanceof FMLAMessageImpl) {
                toSend = (FMLAMessageImpl) message;
            } else {
                toSend = new FMLAMessageImpl(message.getModuleType());
                toSend.setContent(message.getContent());
                toSend.setMessageType(message.getMessageType());
                toSend.setMessageVersion(message.getMessageVersion());
                toSend.setModuleVersion(message.getModuleVersion());
            }
            try {
                producer.send(toSend.toJMSMessage(session));
            } catch (JMSException e) {
                throw new BusCommunicationException("Cannot send " + message, e);
            }
        }

        @Override
        public void close() throws BusCommunicationException {
            try {
                session.close();
            } catch (JMSException e) {
                throw new BusCommunicationException("Error closing the publisher", e);
            }
        }
    }

    /**
     * Receiver with its own session; closing the session makes unacknowledged messages available again.
     */
    private static final class JmsMessageReceiver implements MessageReceiver {

        private final Session session;
        private final MessageConsumer consumer;

        JmsMessageReceiver(Session session, MessageConsumer consumer) {
            this.session = session;
            this.consumer = consumer;
        }

        @Override
        public FMLAMessage receive(long timeout) throws BusCommunicationException {
            try {
                Message message = consumer.receive(timeout);
                return message == null ? null : FMLAMessageImpl.fromJMSMessage(message);
            } catch (JMSException e) {
                throw new BusCommunicationException("Cannot receive a message", e);
            }
        }

        @Override
        public void close() throws BusCommunicationException {
            try {
                session.close();
            } catch (JMSException e) {
                throw new BusCommunicationException("Error closing the receiver", e);
            }
        }
    }
}
