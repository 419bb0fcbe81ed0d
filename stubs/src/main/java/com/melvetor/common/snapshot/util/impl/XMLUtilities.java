// Stand-in for the maker's common library (com.melvetor.common): XML helpers for archive snapshots (W3C DOM).
package com.melvetor.common.snapshot.util.impl;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;

@SuppressWarnings("deprecation")
public final class XMLUtilities {

    /** Indented UTF-8 XML. */
    public static final OutputFormat XML_OUTPUT_FORMAT = new OutputFormat("xml", "UTF-8", true);

    private XMLUtilities() {
    }

    /** A namespace-aware document builder that refuses DOCTYPE declarations. */
    public static DocumentBuilder createDocBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }
}
