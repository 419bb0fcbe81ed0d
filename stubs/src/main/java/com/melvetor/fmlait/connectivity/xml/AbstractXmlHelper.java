// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): marshals one message type and
// version to XML text and back with JAXB, optionally checking the XML against the message schema.
package com.melvetor.fmlait.connectivity.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;

/**
 * XML helper of one message type and version. The marshaller handed out by {@link #createMarshaller()} is
 * the one {@link #marshal(Object)} uses, so properties set on it (for example the encoding) apply to every
 * later marshal of this helper.
 *
 * @param <T> the root type of the message
 */
public abstract class AbstractXmlHelper<T> {

    private final String messageType;
    private final String messageVersion;
    private final boolean validate;
    private Marshaller marshaller;

    protected AbstractXmlHelper(String messageType, String messageVersion, boolean validate) {
        this.messageType = messageType;
        this.messageVersion = messageVersion;
        this.validate = validate;
    }

    /**
     * @return the JAXB context holding the root class of the message
     */
    protected abstract JAXBContext getContext() throws JAXBException;

    /**
     * @return the schema of the message, used when validation is on
     */
    protected abstract Schema getSchema() throws JAXBException;

    /**
     * Returns this helper's marshaller, created on the first call.
     */
    public synchronized Marshaller createMarshaller() throws JAXBException {
        if (marshaller == null) {
            Marshaller m = getContext().createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            if (validate) {
                m.setSchema(getSchema());
            }
            marshaller = m;
        }
        return marshaller;
    }

    /**
     * @return the XML text of the message
     */
    public synchronized String marshal(T message) throws JAXBException {
        StringWriter out = new StringWriter();
        createMarshaller().marshal(message, out);
        return out.toString();
    }

    /**
     * @return the message read from its XML text
     */
    @SuppressWarnings("unchecked")
    public T unmarshall(String xml) throws JAXBException {
        Unmarshaller unmarshaller = getContext().createUnmarshaller();
        if (validate) {
            unmarshaller.setSchema(getSchema());
        }
        return (T) unmarshaller.unmarshal(new StringReader(xml));
    }

    public boolean isValidate() {
        return validate;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + messageType + " " + messageVersion + "]";
    }
}
