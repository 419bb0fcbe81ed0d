/*
 * Joins the message attribute of every bioartAstMessage child of an isolate, each followed by a
 * line separator; an isolate with no such children gives an empty string.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import java.util.List;

import org.dom4j.Element;

/**
 * Implements the construction of Bioart message for the report.
 *
 */
public class BioartMessageBuilder implements AnalysisMessageBuilderIF {

    private static final String MESSAGE = "message";
    private static final String BIOART_AST_MESSAGE = "bioartAstMessage";

    @SuppressWarnings("unchecked")
    @Override
    public String getAnaysisMessages(Element isolateElem) {

        List<Element> bioArtMessageElements = isolateElem.elements(BIOART_AST_MESSAGE);
        StringBuffer buffer = new StringBuffer();
        for (Element bioArtMessageElement : bioArtMessageElements) {
            // For a child without the attribute, attributeValue returns null and StringBuffer
            // appends the text "null".
            buffer.append(bioArtMessageElement.attributeValue(MESSAGE));
            buffer.append(LINE_SEPARATOR);
        }
        return buffer.toString();
    }
}
