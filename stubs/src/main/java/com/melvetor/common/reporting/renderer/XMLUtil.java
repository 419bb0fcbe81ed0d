// Stand-in for the maker's common library (com.melvetor.common): W3C DOM document helpers for report data.
package com.melvetor.common.reporting.renderer;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Parse and serialization failures come out as IllegalStateException. */
public final class XMLUtil {

    private XMLUtil() {
    }

    private static DocumentBuilder builder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Document createEmptyDocument() {
        return builder().newDocument();
    }

    public static Document createDocument(InputSource source) {
        try {
            return builder().parse(source);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot parse the XML", e);
        }
    }

    /** The document as an XML string (UTF-8 declaration). */
    public static String writeDocument(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException("Cannot write the XML", e);
        }
    }
}
