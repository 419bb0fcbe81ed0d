/*
 * Formats values for the data extract XML: dates become XML Schema dateTime text, and free text
 * has its XML special characters escaped as entities.
 */
package com.melvetor.ren.ds.remoteextract;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Helpers of the data extract XML writers.
 */
public final class DataExtractXmlUtil {

	/**
	 * The class holds static helpers only and is never instantiated.
	 */
	private DataExtractXmlUtil() {
	}

	/**
	 * Writes a date as an XML Schema dateTime, the form JAXB reads back into a date, e.g.
	 * 2024-03-05T14:07:09.250+01:00 (the local time zone). A null date gives "".
	 *
	 * @param date the date
	 * @return the dateTime text
	 */
	public static String convertDateToJAXBFormat(Date date) {
		if (date == null) {
			return "";
		}
		// The calendar takes the default time zone, which is why the offset in the output is the
		// local one.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar).toXMLFormat();
		} catch (DatatypeConfigurationException e) {
			// A missing factory cannot be handled for a single date, so it is rethrown unchecked
			// with its cause kept.
			throw new IllegalStateException("No XML datatype factory", e);
		}
	}

	/**
	 * Escapes the characters that have a meaning in XML (&amp; first, so the entities added are
	 * not escaped again): a relation "&lt;=" becomes "&amp;lt;=". Null stays null.
	 *
	 * @param value the text
	 * @return the text to put in an element
	 */
	public static String replaceXmlSyntax(String value) {
		if (value == null) {
			return null;
		}
		// Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
