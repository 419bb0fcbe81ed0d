// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): a message exchanged with the
// middleware: the XML content plus the header that names its type, version and the sending module.
package com.melvetor.fmlait.connectivity.api;

public interface FMLAMessage {

    String getContent();

    void setContent(String content);

    String getMessageType();

    void setMessageType(String messageType);

    String getMessageVersion();

    void setMessageVersion(String messageVersion);

    void setSystemTimeZone(String systemTimeZone);

    void setSystemVersion(String systemVersion);

    String getModuleType();

    String getModuleVersion();

    void setModuleVersion(String moduleVersion);

    /**
     * @return the identifier the sender gave the message
     */
    String getMessageControlId();

    /**
     * @return the identifier the bus gave a received message, null for a message not received
     */
    String getIdFmlaIT();

    /**
     * Acknowledges a received message, so that the bus does not deliver it again. Does nothing for a message
     * that was not received.
     */
    void acknowledge() throws BusCommunicationException;
}
