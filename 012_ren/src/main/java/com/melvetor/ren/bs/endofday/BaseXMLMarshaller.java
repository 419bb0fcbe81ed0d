package com.melvetor.ren.bs.endofday;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * BaseXMLMarshaller is a base class that allows marshalling of values using the StaX XML API.
 *
 */
public abstract class BaseXMLMarshaller {

	/**
	 * SimpleDateFormat keeps mutable state, so one marshaller must not be used from several
	 * threads at once. The pattern yields 14 digits, year first, down to seconds.
	 */
	private SimpleDateFormat usageDateTimeFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	
	private XMLEventWriter xmlwriter;

	private XMLEventFactory eventFactory;
		
	public BaseXMLMarshaller(XMLEventFactory eventFactory,XMLEventWriter xmlwriter) {
		this.eventFactory = eventFactory;
		this.xmlwriter = xmlwriter;
	}
	
	/**
	 * Start an element with <code>nodeName</code>
	 * 
	 * @param nodeName
	 * @throws XMLStreamException
	 */
	protected void start(String nodeName) throws XMLStreamException {
		// The empty prefix and namespace URI produce unqualified element names.
		xmlwriter.add(eventFactory.createStartElement("", "", nodeName));
	}
	
	/**
	 * End an element with <code>nodeName</code>
	 * 
	 * @param nodeName
	 * @throws XMLStreamException
	 */
	protected void end(String nodeName) throws XMLStreamException {
		xmlwriter.add(eventFactory.createEndElement("", "", nodeName));		
	}
	
	/**
	 * Write <code>characters</code> as text between the nodeName element.
	 * 
	 * @param nodeName
	 * @param characters
	 * @throws XMLStreamException
	 */
	protected void text(String nodeName, String characters) throws XMLStreamException {
		// The start, characters and end events must stay in this order to form a single
		// well-formed element.
		start(nodeName);
		xmlwriter.add(eventFactory.createCharacters(characters));				
		end(nodeName);
	}
	
	/**
	 * Helper to write an element between nodeName and a value.toString.
	 * 
	 * @param nodeName
	 * @param value
	 * @throws XMLStreamException
	 */	
	@SuppressWarnings("unused")
	private void textIfNotNull(String nodeName, Object value) throws XMLStreamException {
		// A null value writes no element at all. Otherwise value + "" writes its toString.
		if (value != null)
			text(nodeName, value + "");
	}
	
	/**
	 * Helper to write an element between nodeName and a Date formatted as yyyyMMddHHmmss.
	 * 
	 * @param nodeName
	 * @param date
	 * @param useBlankIfDateIsNull
	 * @throws XMLStreamException
	 */
	protected void dateText(String nodeName, Date date, boolean useBlankIfDateIsNull) throws XMLStreamException {
		// A null date with useBlankIfDateIsNull false writes nothing. With true, it writes an
		// empty element.
		if (date != null || useBlankIfDateIsNull) {
			// Normally, the dates, will be in String format,
			// but we may want to use a "" when date is null
			String dateString = "";
			if (date != null) {
				dateString = usageDateTimeFormat.format(date);	
			} 
			text(nodeName, dateString);
		}
	}
}
