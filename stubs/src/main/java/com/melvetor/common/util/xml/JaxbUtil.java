// Stand-in for the maker's common library (com.melvetor.common): JAXB marshalling to a string.
package com.melvetor.common.util.xml;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public final class JaxbUtil {

    private JaxbUtil() {
    }

    /** The object as UTF-8 XML (formatted). */
    public static String marshal(Object object, Class<?> type) throws JAXBException {
        Marshaller marshaller = JAXBContext.newInstance(type).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        StringWriter out = new StringWriter();
        marshaller.marshal(object, out);
        return out.toString();
    }
}
