package com.melvetor.ren.ds.fmlait;

import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaXmlHelper;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;

import javax.xml.bind.JAXBException;

/**
 * Abstract AbstractFmlaUnmarshaller class providing access to unmarshalling.
 */
public abstract class AbstractFmlaUnmarshaller<T, D> extends AbstractFmlaXmlHelper {

    /**
     * Unmarshal.
     * 
     * @param content
     *            the content
     * @return the t
     * @throws JAXBException
     *             if the content cannot be unmarshalled
     */
    public abstract T unmarshal(String content) throws JAXBException;

    /**
     * Builds the new data management download info.
     * 
     * @param t
     *            the t
     * @return the data management download info
     * @throws InvalidFieldValueException
     *             the invalid field value exception
     */
    public abstract D transform(T t) throws InvalidFieldValueException;

    /**
     * Gets the xml identifier.
     * 
     * @param messageContent
     *            the message content
     * @return the xml identifier
     */
    public abstract String getXmlIdentifier(String messageContent);

    /**
     * Checks if is message for processing.
     * 
     * @param fmlaRequest
     *            the FmlaRequest to check
     * @return true, if is message for processing
     */
    public abstract boolean isMessageForProcessing(T fmlaRequest);

}
