// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): the message as carried by
// JMS: a text message whose JMSType is the message type and whose string properties hold the header.
package com.melvetor.fmlait.connectivity.api.impl;

import java.util.UUID;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;

public class FMLAMessageImpl implements FMLAMessage {

    private static final String MESSAGE_VERSION = "messageVersion";
    private static final String MESSAGE_CONTROL_ID = "messageControlId";
    private static final String SYSTEM_TIME_ZONE = "systemTimeZone";
    private static final String SYSTEM_VERSION = "systemVersion";
    private static final String MODULE_TYPE = "moduleType";
    private static final String MODULE_VERSION = "moduleVersion";

    private String content;
    private String messageType;
    private String messageVersion;
    private String messageControlId;
    private String systemTimeZone;
    private String systemVersion;
    private String moduleType;
    private String moduleVersion;
    private String idFmlaIT;
    private Message jmsMessage;

    /**
     * A new message with a fresh control id.
     */
    public FMLAMessageImpl() {
        this.messageControlId = UUID.randomUUID().toString();
    }

    /**
     * A new message sent by a module of the given type.
     */
    public FMLAMessageImpl(String moduleType) {
        this();
        this.moduleType = moduleType;
    }

    /**
     * Reads a received JMS text message; acknowledging the result acknowledges the JMS message.
     */
    public static FMLAMessageImpl fromJMSMessage(Message message) throws JMSException {
        FMLAMessageImpl received = new FMLAMessageImpl();
        received.jmsMessage = message;
        received.idFmlaIT = message.getJMSMessageID();
        received.messageType = message.getJMSType();
        received.messageVersion = message.getStringProperty(MESSAGE_VERSION);
        received.messageControlId = message.getStringProperty(MESSAGE_CONTROL_ID);
        received.systemTimeZone = message.getStringProperty(SYSTEM_TIME_ZONE);
        received.systemVersion = message.getStringProperty(SYSTEM_VERSION);
        received.moduleType = message.getStringProperty(MODULE_TYPE);
        received.moduleVersion = message.getStringProperty(MODULE_VERSION);
        if (message instanceof TextMessage) {
            received.content = ((TextMessage) message).getText();
        }
        return received;
    }

    /**
     * @return a JMS text message of the given session carrying this message
     */
    public Message toJMSMessage(Session session) throws JMSException {
        TextMessage message = session.createTextMessage(content);
        message.setJMSType(messageType);
        setProperty(message, MESSAGE_VERSION, messageVersion);
        setProperty(message, MESSAGE_CONTROL_ID, messageControlId);
        setProperty(message, SYSTEM_TIME_ZONE, systemTimeZone);
        setProperty(message, SYSTEM_VERSION, systemVersion);
        setProperty(message, MODULE_TYPE, moduleType);
        setProperty(message, MODULE_VERSION, moduleVersion);
        return message;
    }

    private static void setProperty(Message message, String name, String value) throws JMSException {
        if (value != null) {
            message.setStringProperty(name, value);
        }
    }

    @Override
    public void acknowledge() throws BusCommunicationException {
        if (jmsMessage != null) {
            try {
                jmsMessage.acknowledge();
            } catch (JMSException e) {
                throw new BusCommunicationException("Cannot acknowledge message " + idFmlaIT, e);
            }
        }
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getMessageType() {
        return messageType;
    }

    @Override
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public String getMessageVersion() {
        return messageVersion;
    }

    @Override
    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

    @Override
    public void setSystemTimeZone(String systemTimeZone) {
        this.systemTimeZone = systemTimeZone;
    }

    @Override
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public String getModuleType() {
        return moduleType;
    }

    @Override
    public String getModuleVersion() {
        return moduleVersion;
    }

    @Override
    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    @Override
    public String getMessageControlId() {
        return messageControlId;
    }

    @Override
    public String getIdFmlaIT() {
        return idFmlaIT;
    }

    @Override
    public String toString() {
        return "FMLAMessage[" + messageType + " " + messageVersion + ", control id " + messageControlId
                + (idFmlaIT != null ? ", bus id " + idFmlaIT : "") + "]";
    }
}
