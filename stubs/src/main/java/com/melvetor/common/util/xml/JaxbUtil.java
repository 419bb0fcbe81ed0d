// Stand-in for the maker's common library (com.melvetor.common): JAXB marshalling to a dom4j document.
package com.melvetor.common.util.xml;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.dom4j.Document;
import org.dom4j.io.DocumentResult;

public final class JaxbUtil {

    private JaxbUtil() {
    }

    /** The object marshalled by JAXB as the given type, in a root element named after the type (its simple name). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Document marshal(Object object, Class<?> type) throws JAXBException {
        Marshaller marshaller = JAXBContext.newInstance(type).createMarshaller();
        DocumentResult result = new DocumentResult();
        marshaller.marshal(new JAXBElement(new QName(type.getSimpleName()), type, object), result);
        return result.getDocument();
    }
}
