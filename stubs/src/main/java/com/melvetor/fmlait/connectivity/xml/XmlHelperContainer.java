// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): gives the XML helper of a
// message type and version. The root class of a message is named after them: type "fmlait_any_any_Request"
// version "v4" is com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT.
package com.melvetor.fmlait.connectivity.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Builds XML helpers. JAXB contexts and schemas are shared by all containers, one per root class.
 */
public class XmlHelperContainer {

    private static final String MESSAGE_PACKAGE = "com.melvetor.fmlait.connectivity.message.";

    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();
    private static final Map<Class<?>, Schema> SCHEMAS = new ConcurrentHashMap<Class<?>, Schema>();

    private final boolean validate;

    /**
     * @param validate true to check every message against its schema
     */
    public XmlHelperContainer(boolean validate) {
        this.validate = validate;
    }

    /**
     * @throws JAXBException if no message class exists for this type and version
     */
    public AbstractXmlHelper<Object> getHelper(String messageType, String messageVersion) throws JAXBException {
        String className = MESSAGE_PACKAGE + messageVersion + "." + toClassName(messageType);
        Class<?> rootClass;
        try {
            rootClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new JAXBException("No message class for type " + messageType + " version " + messageVersion
                    + " (" + className + ")", e);
        }
        return new JaxbXmlHelper(messageType, messageVersion, validate, rootClass);
    }

    /**
     * "fmlait_any_fmlait_IdentResult" gives "FmlaitAnyFmlaitIdentResultXT".
     */
    private static String toClassName(String messageType) {
        StringBuilder name = new StringBuilder();
        for (String part : messageType.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("XT").toString();
    }

    private static JAXBContext contextOf(Class<?> rootClass) throws JAXBException {
        JAXBContext context = CONTEXTS.get(rootClass);
        if (context == null) {
            context = JAXBContext.newInstance(rootClass);
            CONTEXTS.put(rootClass, context);
        }
        return context;
    }

    /**
     * The schema is generated from the message classes. Schema documents of the namespace-less types are
     * given first, so that the import of the root namespace's document finds them already loaded.
     */
    private static Schema schemaOf(Class<?> rootClass) throws JAXBException {
        Schema schema = SCHEMAS.get(rootClass);
        if (schema == null) {
            final List<DOMResult> withoutNamespace = new ArrayList<DOMResult>();
            final List<DOMResult> withNamespace = new ArrayList<DOMResult>();
            try {
                contextOf(rootClass).generateSchema(new SchemaOutputResolver() {
                    @Override
                    public Result createOutput(String namespaceUri, String suggestedFileName) {
                        DOMResult result = new DOMResult();
                        result.setSystemId(suggestedFileName);
                        (namespaceUri.isEmpty() ? withoutNamespace : withNamespace).add(result);
                        return result;
                    }
                });
                List<Source> sources = new ArrayList<Source>();
                for (DOMResult result : withoutNamespace) {
                    sources.add(new DOMSource(result.getNode(), result.getSystemId()));
                }
                for (DOMResult result : withNamespace) {
                    sources.add(new DOMSource(result.getNode(), result.getSystemId()));
                }
                schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                        .newSchema(sources.toArray(new Source[sources.size()]));
            } catch (IOException e) {
                throw new JAXBException("Cannot generate the schema of " + rootClass.getName(), e);
            } catch (SAXException e) {
                throw new JAXBException("Cannot read the schema of " + rootClass.getName(), e);
            }
            SCHEMAS.put(rootClass, schema);
        }
        return schema;
    }

    /**
     * Helper of one root class.
     */
    private static final class JaxbXmlHelper extends AbstractXmlHelper<Object> {

        private final Class<?> rootClass;

        JaxbXmlHelper(String messageType, String messageVersion, boolean validate, Class<?> rootClass) {
            super(messageType, messageVersion, validate);
            this.rootClass = rootClass;
        }

        @Override
        protected JAXBContext getContext() throws JAXBException {
            return contextOf(rootClass);
        }

        @Override
        protected Schema getSchema() throws JAXBException {
            return schemaOf(rootClass);
        }
    }
}
