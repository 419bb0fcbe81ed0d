package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.fmlait.connectivity.xml.AbstractXmlHelper;
import com.melvetor.fmlait.connectivity.xml.XmlHelperContainer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

import org.apache.commons.lang.StringUtils;

/**
 * Each instance builds and keeps one XML helper, chosen by the subclass's message type and message
 * version.
 */
public abstract class AbstractFmlaXmlHelper {

    /**
     * Logger.
     */
    private static final CommonLogger LOGGER = new CommonLogger(AbstractFmlaXmlHelper.class);

    /**
     * Lazy xmlHelper.
     */
    private AbstractXmlHelper<Object> xmlHelper;
    
    /**
     * Gets the version of messages handled by this marshaller: <code>"v1"</code>, ...
     * 
     * @return The version of the messages.
     */
    public abstract String getMessageVersion();
    
    /**
     * Gets the message type handled by this marshaller : <code>"IdRes"</code>, ...
     * 
     * @return Gets the message type handled by this marshaller.
     */
    public abstract String getMessageType();
    
    /**
     * lazy getter for xmlHelper.
     * 
     * @return helper of xml
     * @throws JAXBException
     *             throws a JaxbException
     */
    public AbstractXmlHelper<Object> getXmlHelper() throws JAXBException {

        // Lazy init.
        if (xmlHelper == null) {
            // Schema validation is enabled through a system property.
            String validate = System.getProperty("fmlait.schema.validation");
            // Validation is on only when the property equals "true", ignoring case. An unset
            // property or any other value turns it off. The property is read once, on the first
            // call, so later changes have no effect on this instance.
            XmlHelperContainer xmlHelperContainer = new XmlHelperContainer("TRUE".equalsIgnoreCase(validate));
            xmlHelper = xmlHelperContainer.getHelper(getMessageType(), getMessageVersion());

            // Set UTF-8 encoding.
            try {
                // xmlHelper is already assigned by this point. If this step throws a JAXBException
                // other than PropertyException, later calls return the helper without retrying
                // this step.
                xmlHelper.createMarshaller().setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
                LOGGER.info("getXmlHelper", "infoDataXmlHelper " + xmlHelper + ", validate: " + xmlHelper.isValidate()
                    + ", messageType: " + xmlHelper.getMessageType() + ", messageVersion: "
                    + xmlHelper.getMessageVersion());
            } catch (PropertyException e) {
                // Continue without UTF-8, but log the error.
                LOGGER.warning("getXmlHelper", "Error setting JAXB encoding to UTF-8.", e);
            }
        }
        return xmlHelper;
    }

    /**
     * Returns the string unchanged if it's not empty, null otherwise.
     *
     * @param str
     *            String to check.
     * @return <code>null</code> if the string is empty, the string otherwise.
     */
    protected String defaultStringToNull(String str) {
        // Both null and "" yield null. Whitespace-only strings are returned unchanged.
        return StringUtils.defaultIfEmpty(str, null);
    }
    
}
