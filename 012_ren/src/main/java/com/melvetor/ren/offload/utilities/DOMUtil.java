/*
 * Static helpers for building W3C DOM documents. The one method makes an element with an optional
 * text child and leaves placing it in the tree to the caller.
 */
package com.melvetor.ren.offload.utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers to build W3C DOM documents.
 */
public final class DOMUtil {

	private DOMUtil() {
	}

	/**
	 * Makes an element that holds a text.
	 * 
	 * @param document the document that makes the element
	 * @param name the name of the element
	 * @param value its text; null gives an empty element
	 * @return the element, not yet added to any parent
	 */
	public static Element createElementWithValue(Document document, String name, String value) {
		Element element = document.createElement(name);
		// Null text gives an element with no child, which serialises as an empty element.
		if (value != null) {
			element.appendChild(document.createTextNode(value));
		}
		return element;
	}
}
